/*
 * Binds each coupon offer row with its background, count text and color, and a price button whose
 * clicks reach the adapter as child clicks.
 */
package com.obtetro.coloringbynumber.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.bean.CouponGoodsBean
import com.painter.coloring.number.R

class CouponAdapter : BaseQuickAdapter<CouponGoodsBean, BaseViewHolder>(R.layout.item_buy_coupon) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CouponGoodsBean?) {
        // A null item leaves the row as it was inflated.
        item?.apply {
            helper.getView<View>(R.id.vCouponBg).setBackgroundResource(bgResId)
            val vName = helper.getView<AppCompatTextView>(R.id.tvCouponTimes)
            vName.setTextColor(vName.resources.getColor(numColor))
            // Shows the count with a plus sign; for example, goodsNum 10 gives "+10".
            vName.text = "+$goodsNum"
            val vPrice = helper.getView<AppCompatTextView>(R.id.tvCouponPrice)
            // Clicks on the price view go to the adapter's item child click listener, not to the
            // row click listener.
            helper.addOnClickListener(R.id.tvCouponPrice)
            vPrice.setBackgroundResource(priceBgResId)
            vPrice.text = goodsPrice
            helper.getView<View>(R.id.vCouponBg).setBackgroundResource(bgResId)
        }
    }
}
