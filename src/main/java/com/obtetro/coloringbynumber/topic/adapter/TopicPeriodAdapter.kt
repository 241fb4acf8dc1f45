/*
 * Shows each (Int, Long) item as a round date badge, with the day of the month above the short
 * month name, both taken from the Long through CalendarUtils.getMonthAndDay. The row whose binding
 * position equals selectedPosition is drawn with white text on a black circle raised 2dp, and
 * every other row with black text on a white circle at no elevation.
 */
package com.obtetro.coloringbynumber.topic.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.painter.coloring.number.R
import me.grantland.widget.AutofitTextView
import java.text.DateFormatSymbols

class TopicPeriodAdapter protected constructor() : BaseQuickAdapter<Pair<Int,Long>, BaseViewHolder>(R.layout.item_topic_period) {

    /**
     * Short month names in the default locale, indexed by the first value from getMonthAndDay, so
     * that value has to fall within the array's bounds (0 to 11 for the twelve months) or the
     * lookup throws.
     */
    private var dayNames: Array<String> = DateFormatSymbols.getInstance().shortMonths

    private var selectedPosition = 0


    override fun convert(helper: BaseViewHolder, item: Pair<Int,Long>?) {
        val tvTopicDate = helper.getView<AutofitTextView>(R.id.tvTopicDate)
        val vTopicBg = helper.getView<View>(R.id.vTopicBg)

        item?.let {
            val dateInfo: Pair<Int, Int> = CalendarUtils.getMonthAndDay(item.second)

            // Day goes on the first line and month on the second; for example, a result of (2, 5)
            // in an English locale shows "5" over "Mar".
            tvTopicDate.text = "${dateInfo.second}\n${dayNames[dateInfo.first]}"

            // The four styling lines each compare selectedPosition with the holder's current
            // binding position, so text colour, circle background and both elevations always agree
            // for a row.
            tvTopicDate.setTextColor(if (selectedPosition == helper.bindingAdapterPosition) Color.WHITE else Color.BLACK)
            helper.setBackgroundRes(R.id.vTopicBg,
                                     if (selectedPosition == helper.bindingAdapterPosition) R.drawable.bg_circle_black else R.drawable.bg_circle_white)


            vTopicBg.elevation = if (selectedPosition == helper.bindingAdapterPosition) DimenUtils.dp(2f) else 0f
            tvTopicDate.elevation = if (selectedPosition == helper.bindingAdapterPosition) DimenUtils.dp(2f) else 0f
        }
    }


}
