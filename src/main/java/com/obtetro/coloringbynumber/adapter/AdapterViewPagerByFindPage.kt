/*
 * Shows the find page as a list of pages, and binds each page into its own two-column vertical
 * grid of templates. Each page's grid gets a new AdapterTemplateNewDetail every time it is bound.
 * That adapter's click handler either does nothing, spends an ad token, asks for a reward, opens
 * the pay screen, or opens the template through the fragment. Exposure tracking is created only
 * once per page index and kept in exposureHelpers, so feed impressions are reported with a
 * position counted across pages. updateTemplateInfo writes new template info into matching items
 * and then re-binds every page.
 */
package com.obtetro.coloringbynumber.adapter

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.api.TemplateSizes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.fragment.FindPageFragment
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.EventUtils
import com.painter.coloring.number.R
import paytype.PayTypeCodes

/**
 * Each outer item is a whole page, and each page's MutableList of items becomes one inner grid.
 */
class AdapterViewPagerByFindPage(
    val appContext: Context,
    private val fragment: FindPageFragment
) : BaseQuickAdapter<MutableList<BeanResourceRelationTemplateInfo>, BaseViewHolder>(R.layout.adapter_about_view_pager) {

    /**
     * Keys are the page's index in data. An existing entry means that page already has a tracker,
     * so binding the page again does not add a second one.
     */
    val exposureHelpers = mutableMapOf<Int, ItemVisibilityTracker>()

    override fun convert(viewHolder: BaseViewHolder, data: MutableList<BeanResourceRelationTemplateInfo>) {
        val recyclerView = viewHolder.getView<View>(R.id.adapter_recyclerview) as RecyclerView
        setupPageRecycler(recyclerView, data)
    }

    /**
     * Runs on every bind of the page and replaces the layout manager and adapter, so the inner
     * grid shows the page's current items.
     */
    private fun setupPageRecycler(recyclerView: RecyclerView, items: MutableList<BeanResourceRelationTemplateInfo>) {
        AppLogger.log("FindPageAdapter", "item size = ${items.size}")
        
        val layoutManager = GridLayoutManager(appContext, 2).apply {
            orientation = GridLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        
        // Every cell uses the shared TemplateSizes.cellWidth, and all three boolean flags are
        // passed as false.
        val templateAdapter = AdapterTemplateNewDetail(
            appContext,
            items,
            TemplateSizes.cellWidth,
            false,
            false,
            false
        )
        
        templateAdapter.setOnItemClickListener { adapter, _, position ->
            val itemInfo = adapter.data[position] as BeanResourceRelationTemplateInfo
            // Clicks on items without resource contents are ignored.
            val resource = itemInfo.beanResourceContents
            
            if (resource != null) {
                val templateInfo = itemInfo.beanTemplateInfo
                
                // Handle collection package check
                if (resource.isCollectionPackageNeedBuy) {
                    // A collection item that needs buying does nothing until it is bought. Once
                    // bought, it opens directly and skips the reward and VIP checks below.
                    if (!resource.isBought) {
                        return@setOnItemClickListener
                    }
                    // If bought, open template
                    fragment.openTemplate(resource, "for you")
                    return@setOnItemClickListener
                }
                
                // Handle reward ad type
                if (resource.payTypeCode == PayTypeCodes.REWARD) {
                    // Check sub status first
                    if (AppInfoPrefs.subStatus == 1) {
                        // Sub is active, skip reward
                    }
                    // Check removeAdv switch
                    else if (AppInfoPrefs.removeAdv) {
                        // Ads are removed, skip reward
                    }
                    // Check templateInfo.isRewardStatus
                    else if (templateInfo?.isRewardStatus == 2) {
                        // Reward status is 2, skip reward
                    }
                    // Check ad token
                    else {
                        // Reached only for reward items when subStatus is not 1, ads are not
                        // removed and isRewardStatus is not 2. In those three skipped cases the
                        // click falls through to the VIP check and then opens the template.
                        val token = App.getInstance().scoreLiveData.value
                        // With a positive count, one token is spent and the template opens; for
                        // example, 3 tokens become 2. A null or zero count shows the reward prompt
                        // instead and stops.
                        if (token != null && token > 0) {
                            // Using ad token
                            App.getInstance().scoreLiveData.value = token - 1
                            Toast.makeText(appContext, R.string.ad_skipped_with_ad_token, Toast.LENGTH_SHORT).show()
                        } else {
                            // No token, show reward prompt
                            fragment.showRewardPrompt(resource, "for you")
                            return@setOnItemClickListener
                        }
                    }
                }
                
                // Handle VIP status
                if (resource.payTypeCode == PayTypeCodes.VIP && AppInfoPrefs.subStatus != 1) {
                    // A VIP item tapped without subStatus 1 opens the pay screen with source "pic"
                    // and logs the check, without opening the template.
                    PayActivity.launch(appContext, "pic")
                    EventUtils.trackEvent(appContext, "check_subscribes", "location", "pic")
                    return@setOnItemClickListener
                }
                
                // Open template
                fragment.openTemplate(resource, "for you")
            }
        }
        
        recyclerView.adapter = templateAdapter

        // Track item exposure once per page
        if (!exposureHelpers.containsKey(data.indexOf(items))) {
            // This page's index in the outer data is used both as the tracker key and to offset
            // feed positions.
            val dataIndex = data.indexOf(items)
            val itemVisibilityTracker = ItemVisibilityTracker(
                recyclerView,
                object : ItemVisibilityTracker.OnItemVisibleListener {
                    override fun onItemVisible(position: Int) {
                        // The feed position is one-based and counts four items for each earlier
                        // page. For example, page index 1 with position 2 gives 2 + 1 + 4 = 7.
                        val f = position +1 +dataIndex * 4
                        // Handle item shown
                        if (templateAdapter.data.isNotEmpty() && templateAdapter.data.size > position) {
                            val item = templateAdapter.data[position] as BeanResourceRelationTemplateInfo?
                            val resource = item?.beanResourceContents
                            // If the resource or its snapshot code is missing, pic_id is sent as
                            // an empty string.
                            EventUtils.trackEvent(
                                appContext,
                                "show_feed",
                                "feed_pos", f.toString(),
                                "pic_id", resource?.contentSnapshot?.code ?: "",
                                "feed_status", resource?.payTypeCode,
                                "location", "for you"
                            )
                        }
                    }
                }
            )
            // Stored only when no tracker exists for this page index, so later binds reuse the
            // first tracker.
            exposureHelpers[data.indexOf(items)] = itemVisibilityTracker
        }
    }

    /**
     * Items match when their businessPackageId equals packageId. Every page is re-bound afterwards.
     */
    fun updateTemplateInfo(templateInfo: BeanTemplateInfoDBM) {
        // Update templateInfo for all related items
        data.forEach { itemList ->
            itemList.forEach { itemInfo ->
                if (itemInfo.beanResourceContents?.businessPackageId == templateInfo.packageId) {
                    // Found matching item, update templateInfo
                    itemInfo.beanTemplateInfo = templateInfo
                }
            }
        }
        // Notify adapter to refresh
        notifyItemRangeChanged(0, data.size)
    }
}
