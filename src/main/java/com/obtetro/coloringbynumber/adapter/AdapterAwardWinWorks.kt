/*
 * Binds ranked contest works into grid cells: a rounded thumbnail, the publish date, the work
 * number, the vote count and a rank label. The rank is the item's position plus an offset chosen
 * by listType, so separate lists can continue one numbering; listType 3 has no rank. The cell and
 * the Glide override both use TemplateSizes, so the decoded bitmap matches the cell size.
 */
package com.obtetro.coloringbynumber.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.painter.coloring.number.R
import app.glide.api.TemplateSizes
import java.text.DateFormat
import java.util.Date

class AdapterAwardWinWorks(private val context: Context, list: List<BeanProduct>?, private val listType: Int) : BaseQuickAdapter<BeanProduct, BaseViewHolder>(
    R.layout.adapter_after_activity_top_members,list) {

    /**
     * This is created on first use and then reused for every row. It formats dates in the default
     * locale's date style.
     */
    private val dateFormat: java.text.DateFormat by lazy {
        DateFormat.getDateInstance()
    }

    // rank offset added to the position for each list type
    private var topNumberOrder = when(listType){
        0 -> 0
        // With listType 1, the first item shows rank 4 (index 0 + 1 + 3). With listType 2, the
        // first item shows rank 11.
        1 -> 3
        2 -> 10
        else -> {
            0
        }
    }

    override fun convert(helper: BaseViewHolder, item: BeanProduct?) {
        item?.let {
            val view = helper.getView<ImageView>(R.id.adapter_after_activity_top_members_image_item)
            val layoutParams = view.layoutParams.apply {
                width = TemplateSizes.itemWidth
                // The height is itemHeight times aspectRatio, truncated to an Int. For example,
                // 300 × 1.25 gives 375.
                height = (TemplateSizes.itemHeight.times(TemplateSizes.aspectRatio)).toInt()
            }

            Glide.with(view.context)
                .load(it.thumbnail)
                .override(
                    TemplateSizes.itemWidth,
                    (TemplateSizes.itemHeight.times(TemplateSizes.aspectRatio)).toInt())
                .transform(CenterCrop(), RoundedCorners(30))
                .placeholder(R.mipmap.placeholder_activity)
                .into(view)

            // publishTime is converted to a Long and read by Date as milliseconds since the epoch.
            helper.setText(R.id.after_activity_award_win_works_time,dateFormat.format(Date(it.publishTime.toLong())))
            helper.setText(R.id.after_activity_award_win_works_id,context.getString(R.string.work_id,it.no))
            // A score of 0 or 1 uses the product_vote string; every other score uses
            // adapter_new_hot_work_votes.
            if (it.score == 1 || it.score == 0) {
                helper.setText(R.id.after_activity_award_win_works_votes, context.getString(R.string.product_vote, it.score))
            } else {
                helper.setText(R.id.after_activity_award_win_works_votes, context.getString(R.string.adapter_new_hot_work_votes, it.score))
            }

            if (listType == 3){
                helper.setGone(R.id.adapter_new_hot_top_number,false)
            }else {
                // data.indexOf returns the first element equal to the item. If two items are
                // equal, both get the rank of the first one.
                helper.setText(R.id.adapter_new_hot_top_number,context.getString(R.string.adapter_new_hot_top_number,data.indexOf(it)+1+topNumberOrder))
            }
        }
    }
}
