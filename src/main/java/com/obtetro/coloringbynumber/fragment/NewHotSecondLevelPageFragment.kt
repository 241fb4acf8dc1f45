/*
 * Shows a two-column grid of coloring pictures, either the new list or the hot list depending on
 * the ShowNewProduct argument, and sends each tap to opening the picture, a reward video or the
 * subscription screen. setupContent attaches the adapter to the recycler view, subscribes to the
 * matching view-model LiveData and then starts the query, whose result replaces the adapter data.
 * For reward-gated pictures the tapped content and source tag are kept in fields, which onComplete
 * reads after the video ad to record the reward in the database and open the picture. Items that
 * become visible are logged as feed impressions.
 */
package com.obtetro.coloringbynumber.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdManager
import base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.ActivityNewHotSecondLevelPage
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.adapter.AdapterFindPageNewHot
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.view.RewardVideoPopup
import com.obtetro.coloringbynumber.viewModel.ViewModelNewHotPage
import com.painter.coloring.number.R
import com.priletec.ads.AdController
import paytype.PayTypeCodes
import app.glide.api.TemplateSizes
import kotlinx.android.synthetic.main.fragment_new_hot_second_level_page.*
import kotlinx.coroutines.launch

class NewHotSecondLevelPageFragment : BaseFragment(), AdController.VideoAdListener {

    companion object {
        /**
         * The flag defaults to true, so callers get the new list unless they pass false.
         */
        fun newInstance(showNewProduct: Boolean = true): NewHotSecondLevelPageFragment {
            val args = Bundle().apply {
                putBoolean("ShowNewProduct", showNewProduct)
            }
            return NewHotSecondLevelPageFragment().apply {
                arguments = args
            }
        }
    }

    private val viewModel: ViewModelNewHotPage by viewModels()

    /**
     * getBoolean falls back to true when the key is missing; the value is null only when there are
     * no arguments, and later checks compare with true, so null behaves like the hot list.
     */
    private val showNewProduct: Boolean? by lazy {
        arguments?.getBoolean("ShowNewProduct", true)
    }

    /**
     * lazy keeps the first result, so if mContext is null on first access the adapter stays null
     * and every adapter?. call becomes a no-op. Item size is TemplateSizes.itemWidth minus 10.
     */
    private val adapter: AdapterFindPageNewHot? by lazy {
        if (mContext != null) {
            AdapterFindPageNewHot(
                context = requireActivity(),
                list = emptyList(),
                itemSize = TemplateSizes.itemWidth - 10,
                showNewBadge = showNewProduct ?: false
            )
        } else {
            null
        }
    }

    /**
     * Code of the last tapped picture, sent with the reward impression event in onComplete.
     */
    private var contentCode: String? = ""
    private var rewardPopup: RewardVideoPopup? = null
    private var selectedContent: BeanResourceContentsDBM? = null
    private var sourceTag: String? = null

    // Remembers that the reward for the selected content was granted.
    private fun saveRewardStatus() {
        // Writes a template row with isRewardStatus 2, the value onItemClicked checks to let this
        // picture skip the reward gate later; ids become empty strings when selectedContent is
        // null.
        lifecycleScope.launch {
            DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(
                BeanTemplateInfoDBM(
                    "0",
                    selectedContent?.id ?: "",
                    selectedContent?.businessPackageId ?: "",
                    isRewardStatus = 2
                )
            )
        }
    }

    private fun showRewardAd(content: BeanResourceContentsDBM?, tag: String?) {
        // Stored so onComplete can open the same content with the same source after the video
        // finishes.
        sourceTag = tag
        selectedContent = content

        // The popup is built once and reused; its callback starts the ad request.
        if (rewardPopup == null) {
            rewardPopup = RewardVideoPopup(mContext) { showReward() }
        }
        rewardPopup?.showWithResource(mRootView, content)
    }

    /**
     * Runs from the popup callback; the tap events are logged only while the fragment has an
     * activity.
     */
    private fun showReward() {
        requestRewardAd()
        if (activity != null) {
            CommonUtils.logAdEvent(activity, "ad_reward_pic_tap")
            CommonUtils.logFacebookEvent(activity, "ad_reward_pic_tap")
        }
    }


    private fun requestRewardAd() {
        CommonUtils.logEventToken("gljz9r")
        EventUtils.trackRewardTrigger(mContext, "picture")
        EventUtils.trackSimpleEvent("reward_request")

        // When no video is ready, only a failure event and a toast follow; the stored content is
        // kept but nothing opens.
        if (AdManager.getInstance().isRewardVideoReady(requireActivity())) {
            EventUtils.trackSimpleEvent("reward_rq_success")
            AdManager.getInstance().showRewardVideo(requireActivity(), this)
        } else {
            EventUtils.trackEvent(
                mContext,
                "reward_rq_failed",
                "ad_failed_why",
                "network anomaly"
            )
            CommonUtils.showToast(R.string.please_wait)
        }
    }


    /**
     * A null source falls back to the stored sourceTag; nothing happens if the host activity is
     * not ActivityNewHotSecondLevelPage.
     */
    private fun openContentPage(data: BeanResourceContentsDBM, source: String?) {
        (activity as? ActivityNewHotSecondLevelPage)?.openResource(data, source ?: sourceTag)
    }

    private fun setupItemTracking(sourcePage: String) {
        val recyclerView = fragment_new_hot_second_level_page_recyclerView
        // feed_pos is one-based, so position 0 is reported as "1".
        itemVisibilityTracker = ItemVisibilityTracker(
            recyclerView,
            object : ItemVisibilityTracker.OnItemVisibleListener {
                override fun onItemVisible(position: Int) {

                    // Skips positions at or past the data size, such as the footer, which follows
                    // the last data item.
                    if (adapter?.data?.size == null || adapter?.data?.size!! <= position) return

                    val index = "${position + 1}"
                    val item = adapter!!.data[position] as BeanResourceRelationTemplateInfo
                    val content = item.beanResourceContents
                    EventUtils.trackEvent(
                        context,
                        "show_feed",
                        "feed_pos", index,
                        "pic_id", content?.contentSnapshot?.code ?: "",
                        "feed_status", content?.payTypeCode,
                        "location", sourcePage
                    )
                }
            }
        )
    }

    private fun observeHotList() {
        // Each emission replaces the whole adapter list.
        viewModel.getHotTopicLiveData().observe(requireActivity()) { data ->
            adapter?.setNewData(data)
        }
        viewModel.queryHotTopicList()
    }

    private fun setupRecyclerView() {
        // The footer is inflated without a parent and added after the data items.
        val footView =  LayoutInflater.from(context).inflate(R.layout.layout_bottom_here, null)

        adapter?.addFooterView(footView)

        // Two columns scrolling vertically.
        val manager = GridLayoutManager(requireContext(), 2).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        fragment_new_hot_second_level_page_recyclerView?.layoutManager = manager
        fragment_new_hot_second_level_page_recyclerView?.adapter = adapter

        adapter?.setOnItemClickListener { adapter, _, position ->
            onItemClicked(adapter, position)
        }
    }

    private fun onItemClicked(
        adapter: BaseQuickAdapter<*, *>,
        position: Int) {
        val item = adapter.data[position] as BeanResourceRelationTemplateInfo
        val content = item.beanResourceContents ?: return
        val templateDbm = item.beanTemplateInfo


        // A collection package that must be bought does nothing until bought; once bought it opens
        // directly, skipping the reward and subscription checks.
        if (content.isCollectionPackageNeedBuy && !content.isBought) return
        if (content.isCollectionPackageNeedBuy && content.isBought) {
            openContentPage(content, if (showNewProduct == true) "new" else "hot")
            return
        }
        contentCode = content.contentSnapshot?.code

        val isNeedRewardByPayCode = content.payTypeCode == PayTypeCodes.PAY_TYPE_REWARD
        // The reward gate applies only when the pay type is reward, subStatus is not 1, ads are
        // not removed, and no template row has isRewardStatus 2. Example: a reward picture with no
        // template row and subStatus 0 enters the gate.
        if (isNeedRewardByPayCode && AppInfoPrefs.subStatus != 1 && !AppInfoPrefs.removeAdv &&
            ((templateDbm != null && templateDbm.isRewardStatus != 2) || (templateDbm == null))

        ) {
            // An ad token, if available, lets the user skip the reward video.
            val token = App.getInstance().scoreLiveData.value
            // A null or zero token shows the reward video and returns; a token of 3 becomes 2, a
            // toast is shown, and the flow goes on to the subscription check and then opens the
            // picture.
            if (token != null) {
                if (token > 0) {
                    App.getInstance().scoreLiveData.value = token - 1
                    Toast.makeText(
                        requireContext(),
                        R.string.ad_skipped_with_ad_token,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    showRewardAd(content, if (showNewProduct == true) "new" else "hot")
                    return
                }
            } else {
                showRewardAd(content, if (showNewProduct == true) "new" else "hot")
                return
            }
        }

        // Subscription pictures for users whose subStatus is not 1 open PayActivity with location
        // "pic" and stop here.
        if (content.payTypeCode == PayTypeCodes.PAY_TYPE_SUBSCRIPTION && AppInfoPrefs.subStatus != 1) {
            PayActivity.launch(requireContext(), "pic")
            EventUtils.trackEvent(
                requireContext(),
                "check_subscribes",
                "location",
                "pic"
            )
            return
        }

        // All remaining cases open the picture with source "new" or "hot".
        openContentPage(content, if (showNewProduct == true) "new" else "hot")
    }

    private fun observeNewList() {
        // Same pattern as the hot list: subscribe first, then query.
        viewModel.getNewPackageLiveData().observe(requireActivity()) { data ->
            adapter?.setNewData(data)
        }
        viewModel.queryPreviousTopicList()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_hot_second_level_page
    }

    override fun setupContent() {
        if (mContext == null) return
        // The adapter is attached to the list before any data is requested.
        setupRecyclerView()
        if (showNewProduct == true) {
            observeNewList()
            setupItemTracking("new")
        } else {
            observeHotList()
            setupItemTracking("hot")
        }

        setupItemTracking(if (showNewProduct == true) "new" else "hot")
    }

    override fun initViews() {
    }

    /**
     * onClose and onOpen from VideoAdListener do nothing; only onComplete acts on the ad.
     */
    override fun onClose() {
    }

    override fun onOpen() {
    }

    /**
     * The events are always logged; the popup is dismissed, the reward saved and the picture
     * opened only when a content was stored by showRewardAd.
     */
    override fun onComplete() {

        EventUtils.trackRewardLocationWithPic("reward_impression", "picture", contentCode)
        EventUtils.trackRewardLocation("reward_callback", "picture")

        selectedContent?.let { content ->
            rewardPopup?.dismiss()
            saveRewardStatus()
            openContentPage(content, sourceTag)
        }
    }

    /**
     * Hands the changed template info to the adapter; does nothing when the adapter is null.
     */
    fun onTemplateUpdated(templateInfoDBM: BeanTemplateInfoDBM) {
        adapter?.updateTemplateInfo(templateInfoDBM)
    }
}
