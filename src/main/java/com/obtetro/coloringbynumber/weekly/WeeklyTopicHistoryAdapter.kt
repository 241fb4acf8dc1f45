/*
 * Binds each weekly-topic history entry to a row showing its name, its start date, a price or
 * purchased mark for its package, and a two-column nested grid of its pictures. A tap on the price
 * goes to the caller's listener. A tap on a picture passes through purchase, reward-ad and
 * subscription gates before the hosting activity opens coloring. The nested grid adapter and
 * layout manager are rebuilt on every bind, so no nested state carries over when a row is
 * recycled.
 */
package com.obtetro.coloringbynumber.weekly

import android.annotation.SuppressLint
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.adapter.AdapterTemplateNewDetail
import com.obtetro.coloringbynumber.bean.WeeklyTopicHistoryBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.painter.coloring.number.R
import app.glide.api.TemplateSizes
import paytype.PayTypeCodes

/**
 * monthStringList supplies the month names for the date label, and clickListener may be null, in
 * which case price taps do nothing.
 */
class WeeklyTopicHistoryAdapter(
    private val activity: WeeklyTopicActivity,
    data: MutableList<WeeklyTopicHistoryBean?>,
    private val monthStringList: Array<out String>,
    private val clickListener: ((WeeklyTopicHistoryBean?) -> Unit)?
) : BaseQuickAdapter<WeeklyTopicHistoryBean, BaseViewHolder>(
    R.layout.item_weekly_topic_history,
    data
) {

    @SuppressLint("NotifyDataSetChanged")
    override fun convert(helper: BaseViewHolder, item: WeeklyTopicHistoryBean?) {
        // A null item leaves the recycled row showing whatever it was last bound to.
        item?.let {
            helper.getView<AppCompatTextView>(R.id.tvWeeklyTopicName).text = item.showCategoryName

            // A missing timestamp falls back to 0. The month is used directly as an array index,
            // so monthStringList needs an entry for every value getMonthAndDay can return; for
            // example, day 5 gives the label "5 " followed by monthStringList[month].
            val (month, dayOfMonth) = CalendarUtils.getMonthAndDay(item.startDateTimeStamp ?: 0)
            helper.getView<AppCompatTextView>(R.id.tvWeeklyTopicDate).text = "$dayOfMonth ${monthStringList[month]}"

            // A new adapter is built for each bind over item.list, so taps always see this row's
            // current item.
            val weeklyTopicAdapter = AdapterTemplateNewDetail(
                activity, item.list, TemplateSizes.itemHeight,
                showBadge = true
            )

            val tvWeeklyPackagePrice = helper.getView<AppCompatTextView>(R.id.tvWeeklyPackagePrice)
            if (tvWeeklyPackagePrice != null) {
                // The price and the purchased icon below exclude each other: a package still to be
                // bought shows the price, a bought one shows the icon, and a picture not sold as a
                // package shows neither.
                if (item.isCollectionPackageNeedBuy && !item.isBought) {
                    tvWeeklyPackagePrice.visibility = View.VISIBLE
                    tvWeeklyPackagePrice.text = item.price
                } else {
                    tvWeeklyPackagePrice.visibility = View.GONE
                }

                // The listener is attached even when the label is hidden, but a GONE view receives
                // no taps.
                tvWeeklyPackagePrice.setOnClickListener {
                    clickListener?.invoke(item)
                }
            }
            val ivBusinessPackagePurchased =
                helper.getView<AppCompatImageView>(R.id.ivBusinessPackagePurchased)
            if (ivBusinessPackagePurchased != null) {
                if (item.isCollectionPackageNeedBuy && item.isBought) {
                    ivBusinessPackagePurchased.visibility = View.VISIBLE
                } else {
                    ivBusinessPackagePurchased.visibility = View.GONE
                }
            }

            weeklyTopicAdapter.setOnItemClickListener { adapter, _, position ->
                val beanTemplateNew = adapter.data[position] as BeanResourceRelationTemplateInfo
                // Pictures without resource contents ignore taps.
                beanTemplateNew.beanResourceContents?.let { beanResourceContentsDBM ->
                    val beanTemplateInfoDBM = beanTemplateNew.beanTemplateInfo

                    // An unbought package opens the pay screen, a bought one its picture; either stops
                    // here. None of the reward or subscription checks below run for it.
                    if (beanResourceContentsDBM.isCollectionPackageNeedBuy) {
                        if (!beanResourceContentsDBM.isBought) {
                            // The pay screen is given the week's defaultText.
                            WeeklyTopicPayActivity.start(activity, item.defaultText)
                            return@setOnItemClickListener
                        } else {
                            activity.launchColoring(beanResourceContentsDBM, "Weekly_Topic")
                        }
                        return@setOnItemClickListener
                    }

                    // The location is recorded before any gate runs, using an empty string when
                    // there is no snapshot code.
                    activity.setLocation(beanResourceContentsDBM.contentSnapshot?.code ?: "")

                    // Subscribers (subStatus 1), ad removal, and a template whose isRewardStatus
                    // is 2 all skip this reward gate and go on to the subscription check.
                    if (beanResourceContentsDBM.payTypeCode == PayTypeCodes.REWARD) {
                        // Without subscription or ad removal, a remaining ad token skips the reward ad
                        if (AppInfoPrefs.subStatus != 1 &&
                            !AppInfoPrefs.removeAdv &&
                            (beanTemplateInfoDBM == null || beanTemplateInfoDBM.isRewardStatus != 2)
                        ) {
                            // The token count comes from the app-wide scoreLiveData, and a null
                            // value is treated like zero tokens (see the else branch).
                            val removeAdvTimes = App.getInstance().scoreLiveData.value
                            if (removeAdvTimes != null) {
                                if (removeAdvTimes <= 0) {
                                    activity.showRewardPopup(
                                        beanResourceContentsDBM,
                                        "Weekly_Topic"
                                    )
                                    return@setOnItemClickListener
                                } else {
                                    // Spending a token lets the tap continue. For example, a count
                                    // of 3 becomes 2, a toast is shown, and the code then reaches
                                    // the subscription check and opens coloring.
                                    App.getInstance().scoreLiveData.value = removeAdvTimes - 1
                                    Toast.makeText(
                                        activity,
                                        R.string.ad_skipped_with_ad_token,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                activity.showRewardPopup(
                                    beanResourceContentsDBM,
                                    "Weekly_Topic"
                                )

                                return@setOnItemClickListener
                            }
                        }
                    }

                    // A subscription picture opens the subscribe screen for non-subscribers.
                    // Leaving the let block ends the listener here because nothing follows it.
                    if (beanResourceContentsDBM.payTypeCode == PayTypeCodes.SUBSCRIBE &&
                        AppInfoPrefs.subStatus != 1)
                    {
                        PayActivity.launch(activity, "pic")
                        EventUtils.trackEvent(activity, "check_subscribes", "location", "pic")
                        return@let
                    }

                    // Coloring is reached by free pictures, by reward pictures that passed or
                    // skipped the ad gate, and by subscription pictures for subscribers.
                    activity.launchColoring(beanResourceContentsDBM, "Weekly_Topic")
                }
            }

            val rv = helper.getView<RecyclerView>(R.id.rv)
            // Each bind replaces the nested layout manager with a fresh two-column grid.
            rv.layoutManager = GridLayoutManager(rv.context, 2)
            rv.adapter = weeklyTopicAdapter
            // The SuppressLint on convert covers this full-data refresh.
            weeklyTopicAdapter.notifyDataSetChanged()
        }
    }

}
