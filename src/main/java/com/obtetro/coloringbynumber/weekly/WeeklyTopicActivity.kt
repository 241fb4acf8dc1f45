/*
 * Shows past weekly topics, lets the user buy locked collection packages or unlock a picture with
 * a reward video, and opens pictures in one of two coloring screens. History comes from the topic
 * view model's LiveData, and each emission rebuilds the list of unpaid product ids and hands it to
 * PurchaseUtil. A purchase result arrives as a handler message that marks matching rows bought and
 * stores the category, while the purchase view model's flag triggers a fresh history query. The
 * reward path runs showRewardPopup, then requestReward, then onComplete, which reuses the resource
 * stored by showRewardPopup. Back presses from the button or the system go through
 * finishWithResult.
 */
package com.obtetro.coloringbynumber.weekly

import ads.AdManager
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.activity.AbsProductConActivity
import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.TextureColoringActivity
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.bean.WeeklyTopicHistoryBean
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.view.RewardVideoPopup
import com.obtetro.coloringbynumber.viewModel.CollectionPackageBuyViewModel
import com.obtetro.coloringbynumber.weekly.vm.WeeklyTopicViewModel
import com.painter.coloring.number.R
import com.priletec.ads.AdController
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.obtetro.coloringbynumber.room.DBDataManager

/**
 * Passed as the video ad listener to showRewardVideo, so reward ad events come back to this
 * activity.
 */
class WeeklyTopicActivity : AbsProductConActivity(), AdController.VideoAdListener {
    private val topicViewModel by viewModels<WeeklyTopicViewModel>()
    private val purchaseViewModel by viewModels<CollectionPackageBuyViewModel>()
    private var historyAdapter: WeeklyTopicHistoryAdapter? = null

    private var selectedHistory: WeeklyTopicHistoryBean? = null

    /**
     * Holds ids of packages still to be bought, not bought ones; it is rebuilt on each history
     * emission and checked in onHandleMessage to pick the extra collections event.
     */
    private val boughtProductIds = arrayListOf<String>()
    private var boughtNotCurrentWeekly = false
    
    private var location: String = ""
    /**
     * Package ids of pictures opened through launchColoring, each kept once, in first-opened
     * order.
     */
    private val historyIds = mutableListOf<String>()

    override fun initViews() {
        setContentView(R.layout.activity_weekly_topic)
    }

    override fun initView() {
        (findCachedViewById(com.calvofen.by.number.paint.ly.pixel.art.R.id.ivBack) as AppCompatImageView).setOnClickListener {
            onBackPressed()
        }

        // Starts empty and is filled by setNewData when the history LiveData emits.
        val historyList = arrayListOf<WeeklyTopicHistoryBean?>()
        val simpleMonths = resources.getStringArray(R.array.month_simple_list)
        // The tapped row is stored so the purchase message and onResume can refer to it; its
        // product id goes to startSub with empty first two arguments.
        historyAdapter = WeeklyTopicHistoryAdapter(this, historyList, simpleMonths) { bean ->
            selectedHistory = bean
            startSub("", "", bean?.productId)
        }
        (findCachedViewById(com.calvofen.by.number.paint.ly.pixel.art.R.id.rvWeeklyTopic) as RecyclerView).let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.adapter = historyAdapter
        }
        EventUtils.trackEvent(this, "view_history_page")
    }
    
    /**
     * Records the business package ID for the result callback
     */
    private fun recordHistoryId(packageId: String) {
        lastBusinessPackageId = packageId
        // Track package ID for result callback
        if (!historyIds.contains(packageId)) {
            historyIds.add(packageId)
        }
    }
    
    /**
     * Sets result and finishes activity
     */
    private fun finishWithResult() {
        // The id list goes out as its toString form, for example "[a, b]", so the receiver gets
        // one string rather than an array.
        val resultIntent = Intent()
        // Add package IDs list to result
        resultIntent.putExtra("new_hot_back_list", historyIds.toString())
        // BOUGHT_NOT_CURRENT_WEEKLY_SUCCESS_BACK: true once a collection package was purchased on this screen
        resultIntent.putExtra("BOUGHT_NOT_CURRENT_WEEKLY_SUCCESS_BACK", boughtNotCurrentWeekly)
        // RESULT_OK is set even when nothing was opened or bought, so the caller must read the
        // extras to learn what changed.
        setResult(RESULT_OK, resultIntent)
        finish()
    }
    
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun initData() {
        topicViewModel.historyLiveData.observe(this) {
            // Clearing first keeps ids from an earlier emission from lingering.
            boughtProductIds.clear()
            for (bean in it) {
                // A row qualifies only if it needs buying, is not bought, has a price equal to "$"
                // and has a non-empty product id; any other price string leaves it out.
                if (
                    bean.isCollectionPackageNeedBuy
                    && !bean.isBought
                    && bean.price == "$"
                    && bean.productId.isNotEmpty()
                ) {
                    boughtProductIds.add(bean.productId)
                }
            }
            if (boughtProductIds.isNotEmpty()) {
                // PurchaseUtil is initialized only when at least one row qualified.
                PurchaseUtil.init(this, this, boughtProductIds)
            }
            historyAdapter?.setNewData(it)
        }
        purchaseViewModel.purchased.observe(this) {
            // On true, the screen is marked as having a purchase, the history is queried again if
            // initView has built the adapter, and a toast confirms it.
            if (it) {
                // Handle purchase success
                boughtNotCurrentWeekly = true
                // Refresh history list if exists
                historyAdapter?.let { 
                    topicViewModel.queryWeeklyTopicHistory() 
                }
                Toast.makeText(this, R.string.purchased, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onHandleMessage(msg: Message) {
        // Only message code 49 is handled; any other message is ignored.
        if (msg.what == 49) {
            historyAdapter?.let { adapter ->
                adapter.data.forEachIndexed { index, bean ->
                    if (bean.isCollectionPackageNeedBuy && bean.defaultText == selectedHistory?.defaultText) {
                        bean.isBought = true
                        bean.list.forEach { resBean ->
                            resBean.beanResourceContents?.isBought = true
                        }
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            // The bought package is stored like on the other package screens, which sets purchased.
            selectedHistory?.categoryId?.let { id ->
                lifecycleScope.launch {
                    // The lookup runs on the IO dispatcher; apply only marks a category that was
                    // found, otherwise null is passed on.
                    val category = withContext(Dispatchers.IO) { DBDataManager.INSTANCE.getCategoryDao().findCategory(id) }?.apply { isBought = true }
                    goodsViewModel.insertPackageBought(category)
                    purchaseViewModel.refreshAfterPurchase(category)
                }
            }
            EventUtils.trackEvent(
                this, "weeklytopic_success",
                "location", "weeklytopic_${selectedHistory?.defaultText}"
            )
            // Expects msg.obj to hold the product id string.
            val productId = msg.obj as String
            if (boughtProductIds.contains(productId)) {
                EventUtils.trackEvent(
                    this, "collections_success",
                    "location", "Collections_${selectedHistory?.defaultText}"
                )
            }
        }
    }

    override fun onClose() {

    }

    override fun onOpen() {

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Once a package row needing purchase is selected, resumes stop re-querying and the
        // refresh is left to the purchased observer.
        if (historyAdapter != null && (selectedHistory == null || !selectedHistory!!.isCollectionPackageNeedBuy)) {
            topicViewModel.queryWeeklyTopicHistory()
        }
    }
    
    /**
     * Sets the location for tracking
     */
    fun setLocation(loc: String) {
        location = loc
    }
    
    private var source: String? = null
    private var resourceContents: com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM? = null
    private var lastBusinessPackageId: String? = null
    private var rewardPopup: com.obtetro.coloringbynumber.view.RewardVideoPopup? = null
    
    /**
     * Shows the reward popup for the given resource
     */
    fun showRewardPopup(resourceContents: com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM, source: String?) {
        // Both are kept for onComplete, which fires after the ad closes this flow.
        this.source = source
        this.resourceContents = resourceContents
        
        // Initialize reward popup if not already initialized
        if (rewardPopup == null) {
            // Built once and reused; its callback starts the reward ad request.
            rewardPopup = com.obtetro.coloringbynumber.view.RewardVideoPopup(this) { 
                requestReward()
            }
        }

        val clRoot = findCachedViewById(com.calvofen.by.number.paint.ly.pixel.art.R.id.clRoot) as ConstraintLayout
        rewardPopup?.showWithResource(clRoot, resourceContents)
    }
    
    /**
     * Requests reward ad
     */
    private fun requestReward() {
        CommonUtils.noOp("gljz9r");
        EventUtils.trackRewardTrigger(this, "picture");
        EventUtils.trackSimpleEvent("reward_request");
        
        // When no ad is ready the user sees a wait toast and nothing is retried.
        if (AdManager.getInstance().isRewardVideoReady(this)) {
            EventUtils.trackSimpleEvent("reward_rq_success");
            AdManager.getInstance().showRewardVideo(this, this);
        } else {
            EventUtils.trackEvent(this, "reward_rq_failed", "ad_failed_why", "network anomaly");
            CommonUtils.showToast(R.string.please_wait);
        }
    }
    
    /**
     * Launches the coloring activity for the resource
     * Tracks package ID for result callback
     */
    fun launchColoring(resourceContents: com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM, source: String?) {
        // Returns without opening anything if the snapshot or its resource is missing.
        val snapshot = resourceContents.contentSnapshot ?: return
        val resourceUrl = snapshot.resource ?: return
        val pictureId = resourceContents.id

        // Any URL containing ".zip", such as ".../pic.zip", opens the texture screen; all others
        // open the regular coloring screen. Both paths record the package id first so it reaches
        // the result intent.
        if (resourceUrl.contains(".zip")) {
            resourceContents.businessPackageId?.let { packageId ->
                recordHistoryId(packageId)
            }
            TextureColoringActivity.startActivity(
                this,
                resourceUrl,
                pictureId,
                source
            )
        } else {
            resourceContents.businessPackageId?.let { packageId ->
                recordHistoryId(packageId)
            }
            ColoringActivity.start(
                this,
                resourceUrl,
                pictureId,
                source
            )
        }
    }
    
    /**
     * Saves the reward status of the current resource (id "0", reward 2)
     */
    private fun saveRewardStatus() {
        // Inserts a template row with user id "0" and reward status 2 for the current resource, on
        // the lifecycle scope.
        lifecycleScope.launch {
            val dao = DBUserManager.getInstance().beanTemplateInfoDao
            val businessPackageId = resourceContents?.businessPackageId ?: ""
            val resourceId = resourceContents?.id ?: ""
            dao.insertTemplate(BeanTemplateInfoDBM(userId = "0", packageResourceId = resourceId, packageId = businessPackageId, isRewardStatus = 2))
        }
    }
    
    override fun onComplete() {
        EventUtils.trackRewardLocationWithPic("reward_impression", "picture", location)
        EventUtils.trackRewardLocation("reward_callback", "picture")
        // Nothing is unlocked if no resource was stored by showRewardPopup.
        if (resourceContents != null) {
            rewardPopup?.dismiss()
            // The reward is saved before the coloring screen opens; both run from the same stored
            // resource.
            saveRewardStatus()
            resourceContents?.let { launchColoring(it, source) }
        }
    }

    /**
     * Finds a view by id, caching the result
     */
    fun findCachedViewById(id: Int): View? {
        // Cached views return at once; on a miss the view is looked up and cached only when found,
        // so an absent id is searched again on each call.
        val cached = viewCache[id]
        if (cached != null) return cached
        val view = findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }
}
