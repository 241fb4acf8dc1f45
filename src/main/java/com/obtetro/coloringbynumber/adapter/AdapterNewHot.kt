/*
 * Binds new and hot contest works: a thumbnail, a vote button, the publish date, the work number,
 * the vote count and a rank. Taps on the vote button go to the caller's child click listener.
 * successVote updates the matching item in place and refreshes its row, and convert then redraws
 * the button as "Voted" with the higher count.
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

class AdapterNewHot(private val context: Context, list: List<BeanProduct>?, private val showTopNumber: Boolean) : BaseQuickAdapter<BeanProduct, BaseViewHolder>(
    R.layout.adapter_new_hot,list) {

    /**
     * This is created on first use and then shared by all rows. It formats dates in the default
     * locale's date style.
     */
    private val dateFormat: java.text.DateFormat by lazy {
        DateFormat.getDateInstance()
    }

    override fun convert(helper: BaseViewHolder, item: BeanProduct?) {
        item?.let {
            val view = helper.getView<ImageView>(R.id.adapter_new_hot_image_item)
            val layoutParams = view.layoutParams.apply {
                width = TemplateSizes.itemWidth
                // The height is itemHeight times aspectRatio, truncated to an Int. The same value
                // is passed to Glide's override, so the bitmap is decoded at the cell's size.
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

            // The button's background and label both follow isVote. addOnClickListener sends taps
            // on the button to the adapter's child click listener and not to the row's click
            // listener.
            helper.setBackgroundRes(R.id.new_hot_work_vote_button,if (it.isVote) R.drawable.bg_new_hot_work_vote_finish_button else R.drawable.bg_win_awards_join_button)
                .addOnClickListener(R.id.new_hot_work_vote_button)
                .setBackgroundRes(R.id.new_hot_work_vote_button, if (it.isVote) R.drawable.bg_new_hot_work_vote_finish_button else R.drawable.bg_win_awards_join_button)
                .setText(R.id.new_hot_work_vote_button,if (it.isVote) "Voted" else "Vote")

            helper.setText(R.id.new_hot_work_time,dateFormat.format(Date(it.publishTime.toLong())))
            helper.setText(R.id.new_hot_work_id,context.getString(R.string.work_id,it.no))

            // With a score of 1, the row uses product_vote. After successVote raises it to 2, the
            // rebind switches to adapter_new_hot_work_votes.
            if (it.score == 1 || it.score == 0) {
                helper.setText(R.id.adapter_new_vote_number, context.getString(R.string.product_vote, it.score))
            } else {
                helper.setText(R.id.adapter_new_vote_number, context.getString(R.string.adapter_new_hot_work_votes, it.score))
            }

            if (showTopNumber){
                helper.setGone(R.id.adapter_new_hot_top_number,false)
            }else {
                // The rank has no offset, so the third element in data shows 3.
                helper.setText(R.id.adapter_new_hot_top_number,context.getString(R.string.adapter_new_hot_top_number,data.indexOf(it)+1))
            }
        }
    }

    /**
     * Items are matched by work number, and every match is updated and notified on its own. For
     * example, a score of 5 becomes 6 and the button turns to "Voted". notifyItemChanged gets its
     * position from data.indexOf, so the row index comes from equality with the item.
     */
    fun successVote(no: String) {
        data.forEach {
            if (it.no == no) {
                it.isVote = true
                it.score += 1
                notifyItemChanged(data.indexOf(it))
            }
        }
    }
}
