/*
 * Binds each fixed-topic row of the home feed: it measures the title against the space left by the
 * count and price labels, wraps it when it does not fit, and fills a horizontal nested list
 * through AdapterTemplateNewDetail. A click on a nested template goes to the template, the topic
 * history, a rewarded-ad prompt or the subscription screen, depending on the pay flags and the
 * stored prefs. Each row position gets one ItemVisibilityTracker that sends impression events. The
 * text paints and titleBuilder are shared by every bind, so each use measures with the same sizes
 * and clears the builder first.
 */
package com.obtetro.coloringbynumber.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextPaint
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.glide.api.TemplateSizes
import paytype.PayTypeCodes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.FixedTopicBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.fragment.FindPageFragment
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.dp
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.tools.sp
import com.obtetro.coloringbynumber.view.GridSpacingDecoration
import com.painter.coloring.number.R

class HomeFixedTopicAdapter(private val activity: TemplateActivity,
                            private val findFragment: FindPageFragment,
                            data: MutableList<FixedTopicBean>,
) :
    BaseQuickAdapter<FixedTopicBean, BaseViewHolder>(R.layout.item_home_fixed_topic, data) {

    /**
     * Keyed by the row's index from data.indexOf(item); only the first bind at an index creates a
     * tracker, and later binds at that index leave it in place.
     */
    val visibilityTrackers = mutableMapOf<Int, ItemVisibilityTracker>()

    private fun newTitleTextPaint() : TextPaint {
        return TextPaint().apply {
            textSize = sp(21f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    /**
     * Built on first use and then kept for the adapter's lifetime, so titles are measured in
     * convert without allocating a paint per row.
     */
    private val titleTextPaint : TextPaint by lazy { newTitleTextPaint() }

    private fun newNumTextPaint() : TextPaint {
        return TextPaint().apply {
            textSize = sp(14f)
        }
    }

    private val numTextPaint : TextPaint by lazy { newNumTextPaint() }

    private fun newPriceTextPaint() : TextPaint {
        return TextPaint().apply {
            textSize = sp(12f)
        }
    }

    private val priceTextPaint : TextPaint by lazy { newPriceTextPaint() }

    /**
     * Row width available for the title line, computed once at construction from the screen width
     * minus 41dp.
     */
    private val contentWidth : Int = (TemplateSizes.screenWidth - dp(41f)).toInt()

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun convert(holder: BaseViewHolder, item: FixedTopicBean?) {
        // A null item returns before binding, so the recycled view keeps whatever it showed
        // before.
        item ?: return
        val titleTextWidth = titleTextPaint.measureText(item.showTitle).toInt()
        // A group counts as paid only when payTypeDesc equals this exact literal; any other value,
        // including a different spelling, is treated as free.
        val buyBusinessGroup : Boolean = item.categoryBean.payTypeDesc == "付费"

        // For example, 12 issues shows "(12)" for a free group and "(12/30)" for a paid group with
        // worksTotal 30.
        val numText = if (!buyBusinessGroup) {
            "(${item.numberOfIssues})"
        } else {
            "(${item.numberOfIssues}/${item.categoryBean.worksTotal})"
        }
        val numTextWith = numTextPaint.measureText(numText)
        // Price text takes space only for a paid group that has not been bought; otherwise its
        // width is 0.
        val priceTextWith = if (buyBusinessGroup && !item.categoryBean.isBought) {
            priceTextPaint.measureText(item.price).toInt()
        } else {
            0
        }
        val tvTopicTitle = holder.getView<AppCompatTextView>(R.id.tvTopicTitle)
        tvTopicTitle.setTextColor(activity.resources.getColor(if (buyBusinessGroup) R.color.colorBuyBusinessPackage else com.priletec.ads.R.color.black))
        // Worked case: contentWidth 1000, price 80, count 60 and dp(29) of 87 leave 1000 - 227 =
        // 773 for an unbought paid row; a free row with dp(45) of 135 gets 1000 - 195 = 805.
        val titleWidth = (contentWidth - (if (buyBusinessGroup && !item.categoryBean.isBought) (priceTextWith + numTextWith + dp(
            29f)).toInt() else (numTextWith + dp(45f)).toInt()))

        SilentLogger.logDebug("WSY", "position = ${holder.adapterPosition} titleTextWidth = ${titleTextWidth}  titleWidth = $titleWidth  numTextWidth = $numTextWith priceTextWith = $priceTextWith")
        // Wrapping is tried only when the measured title is wider than the space left beside the
        // labels.
        if (titleWidth < titleTextWidth) {
            // 标题换行
            if (item.showTitle.contains(" ")) {
                // Only the last word moves to a second line: "Deep Ocean Life" becomes "Deep
                // Ocean\nLife", and "Sea Life" becomes "Sea\nLife"; a title with no space stays on
                // one line.
                val titles = item.showTitle.split(" ")
                // The builder is shared between binds, so it is emptied before each title is
                // assembled.
                titleBuilder.setLength(0)
                for (index in titles.indices) {
                    val title = titles[index]
                    if (index == 0) {
                        titleBuilder.apply {
                            append(title)
                        }
                    } else if (index == titles.lastIndex) {
                        titleBuilder.apply {
                            append("\n")
                            append(title)
                        }
                    } else {
                        titleBuilder.apply {
                            append(" ")
                            append(title)
                        }
                    }
                }
                tvTopicTitle.text = titleBuilder.toString()
            } else {
                tvTopicTitle.text = item.showTitle
            }
        } else {
            tvTopicTitle.text = item.showTitle
        }

        val tvTopicNum = holder.getView<AppCompatTextView>(R.id.tvTopicNum)
        tvTopicNum.text = numText

        // Set again on each bind so the listener uses the item now bound to this recycled view.
        holder.getView<AppCompatImageView>(R.id.ivFixedTopicMore).setOnClickListener {
            EventUtils.trackEvent(
                activity,
                "collections_page",
                "stage",
                item.numberOfIssues,
                "location",
                item.categoryBean.defaultText
            )
            activity.openTopicHistory(item.categoryBean.defaultText, buyBusinessGroup)
        }

        val tvCollectionPackagePriceRight = holder.getView<AppCompatImageView>(R.id.tvCollectionPackagePriceRight)
        val tvCollectionPackagePrice = holder.getView<AppCompatTextView>(R.id.tvCollectionPackagePrice)
        // The price and its arrow icon share the same condition as priceTextWith, so the measured
        // space and the shown labels agree.
        if (buyBusinessGroup && !item.categoryBean.isBought) {
            tvCollectionPackagePrice.text = item.price
            tvCollectionPackagePrice.setVisible(true)
            tvCollectionPackagePriceRight.setVisible(true)
        } else {
            tvCollectionPackagePrice.setVisible(false)
            tvCollectionPackagePriceRight.setVisible(false)
        }

        val templates = item.list
        val templateWidth = TemplateSizes.templateWidth - 30
        // A new nested adapter is built on every bind with its own copy of the item's list.
        val newDetail = AdapterTemplateNewDetail(activity, templates.toMutableList(), templateWidth, true, true)
        newDetail.setOnItemClickListener { adapter, _, position ->
            val template = adapter.data[position] as BeanResourceRelationTemplateInfo
            // The routing runs only when isCollectionPackageNeedBuy is non-null; with a null flag
            // the click does nothing.
            template.beanResourceContents?.isCollectionPackageNeedBuy?.apply {
                // A template that must be bought opens directly once bought; otherwise the click
                // opens the topic history with the paid flag set.
                if (this) {
                    if (template.beanResourceContents?.isBought == true) {
                        startTemplate(template.beanResourceContents,"Collections_${item.categoryBean.defaultText}")
                    } else {
                        activity.openTopicHistory(item.categoryBean.defaultText, true)
                    }
                } else {
                    val beanTemplateInfo = template.beanTemplateInfo
                    if (template.beanResourceContents?.isCollectionPackageNeedBuy == true) {
                        //付费
                        if (template.beanResourceContents?.isBought == true) {
                            startTemplate(template.beanResourceContents, "Collections_${item.categoryBean.defaultText}")
                        } else {
                            return@apply
                        }
                    }
                    // The picture code is passed to the fragment before any ad or subscription
                    // check, so it is recorded even when the template is not opened.
                    findFragment.updatePicCode(template.beanResourceContents?.contentSnapshot?.code)
                    // The ad gate applies only to reward-ad templates when subStatus is not 1, ads
                    // are not removed and the template's isRewardStatus is not 2.
                    if (
                        (template.beanResourceContents?.payTypeCode == PayTypeCodes.rewardAd) &&
                        AppInfoPrefs.subStatus != 1 &&
                        !AppInfoPrefs.removeAdv &&
                        beanTemplateInfo?.isRewardStatus != 2
                    ) {
                        // Spend one ad-skip token if any is left, otherwise ask for a rewarded ad
                        App.getInstance().scoreLiveData.value?.let {
                            // With no tokens left the reward prompt is shown and the click stops;
                            // otherwise one token is spent, for example 3 becomes 2, a toast is
                            // shown, and the template is opened below.
                            if (it <= 0) {
                                findFragment.showRewardPrompt(template.beanResourceContents!!, "Collections_${item.categoryBean.defaultText}")
                                return@apply
                            } else {
                                App.getInstance().scoreLiveData.value = it - 1
                                Toast.makeText(activity, R.string.ad_skipped_with_ad_token, Toast.LENGTH_SHORT).show()
                            }
                        } ?: findFragment.showRewardPrompt(template.beanResourceContents!!, "Collections_${item.categoryBean.defaultText}")
                            .also {
                                return@apply
                            }
                    }
                    // Subscription-only pictures send users with subStatus other than 1 to
                    // PayActivity with "pic" and log the event instead of opening the template.
                    if ((template.beanResourceContents?.payTypeCode == PayTypeCodes.subscribePic) && AppInfoPrefs.subStatus != 1) {
                        PayActivity.launch(activity, "pic")
                        EventUtils.trackEvent(activity, "check_subscribes", "location", "pic")
                    } else {
                        startTemplate(template.beanResourceContents, "Collections_${item.categoryBean.defaultText}")
                    }
                }
            }
        }
        // A recycled row keeps its decorations, so the spacing decoration is added only when none
        // exists yet, which keeps gaps from stacking on rebind.
        val rvTopic = holder.getView<RecyclerView>(R.id.rvTopic)
        rvTopic.layoutManager = LinearLayoutManager(rvTopic.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        if (rvTopic.itemDecorationCount == 0) {
            rvTopic.addItemDecoration(GridSpacingDecoration())
        }
        rvTopic.adapter = newDetail
        // indexOf returns the first equal element, so duplicate items share one tracker key.
        if (visibilityTrackers.containsKey(data.indexOf(item)).not()) {
            visibilityTrackers[data.indexOf(item)] = ItemVisibilityTracker(rvTopic, object : ItemVisibilityTracker.OnItemVisibleListener {
                override fun onItemVisible(feedPosition: Int) {
                    // Events report a 1-based position, so feedPosition 0 is sent as "1";
                    // positions past the nested data size send nothing.
                    val position = (feedPosition + 1).toString()
                    if (feedPosition < newDetail.data.size) {
                        val beanTemplateInfo = newDetail.data[feedPosition] as BeanResourceRelationTemplateInfo
                        val bean = beanTemplateInfo.beanResourceContents
                        SilentLogger.logDebug("HomeFixedTopicAdapter", "feedPosition = $position")
                        EventUtils.trackEvent(
                            activity,
                            "show_feed",
                            "feed_pos",
                            position,
                            "pic_id",
                            bean?.contentSnapshot?.code ?: "",
                            "feed_status",
                            bean?.payTypeCode,
                            "location",
                            "Collections_${item.categoryBean.defaultText}"
                        )
                    }
                }
            })
        }

        // Refreshes the nested list after its adapter and tracker are attached.
        newDetail.notifyDataSetChanged()
    }

    /**
     * The bean is asserted non-null, so a template without resource contents throws here; a null
     * source is passed on as an empty string.
     */
    private fun startTemplate(bean: BeanResourceContentsDBM?, source:String?) {
        activity.openResourceContent(bean!!, source ?: "")
    }

    /**
     * Declared after convert but set during construction, so it already exists before any bind
     * uses it.
     */
    private val titleBuilder = StringBuilder()

}
