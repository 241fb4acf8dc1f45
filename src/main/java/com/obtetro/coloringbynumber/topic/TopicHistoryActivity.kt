/*
 * Shows the pictures of one history topic, picked by the topic name passed in the start intent.
 * Users open pictures for coloring after reward-video, ad-token or subscription checks, and paid
 * collections also get a price and purchase header. findPageViewModel.previousTopics feeds
 * topicItems, the adapter and refreshPackageStatus, which also collects productIds for
 * onHandleMessage to match against a purchased id. For rewards, showRewardPopup stores
 * pendingContent and locationTag, requestRewardAd shows the video, and onComplete saves the unlock
 * and opens that picture. Package ids of opened pictures collect in hotBackList and go back with
 * the purchase flag as the activity result.
 */
package com.obtetro.coloringbynumber.topic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import ads.AdManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.calvofen.by.number.paint.ly.pixel.art.R as PixelArtR
import com.painter.coloring.number.R
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.AbsProductConActivity
import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.activity.TextureColoringActivity
import com.obtetro.coloringbynumber.adapter.AdapterTemplateNewDetail
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.fragment.PackageBenefitsDialogFragment
import com.obtetro.coloringbynumber.fragment.itemUtils.ItemVisibilityTracker
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.TextMeasureUtils
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.view.RewardVideoPopup
import com.obtetro.coloringbynumber.viewModel.CollectionPackageBuyViewModel
import com.obtetro.coloringbynumber.viewModel.ViewModelFindPage
import com.priletec.ads.AdController
import app.glide.api.GlideContexts
import app.glide.api.TemplateSizes
import me.grantland.widget.AutofitTextView
import paytype.PayTypeCodes
import kotlinx.coroutines.launch

/**
 * 历史专题页
 *
 */
class TopicHistoryActivity : AbsProductConActivity(), View.OnClickListener, AdController.VideoAdListener {
    companion object {
        /**
         * defaultText is later compared for exact equality with each category's defaultText.
         * isNeedBuy switches the list to a staggered grid with aspect-kept cells and the
         * business-package footer.
         */
        fun start(context: Context, defaultText: String, isNeedBuy: Boolean = false) {
            val intent = Intent(context, TopicHistoryActivity::class.java)
            intent.putExtra(KEY_TOPIC_TEXT, defaultText)
            intent.putExtra(KEY_TOPIC_IS_NEED_BUY, isNeedBuy)
            context.startActivity(intent)
        }

        private const val KEY_TOPIC_TEXT = "KEY_TOPIC_TEXT"
        private const val KEY_TOPIC_IS_NEED_BUY = "KEY_TOPIC_IS_NEED_BUY"
    }

    /**
     * Picture waiting for a reward-video unlock. showRewardPopup sets it, and onComplete and
     * saveRewardStatus read it. Each new popup overwrites it, so only the last tapped picture is
     * unlocked.
     */
    private var pendingContent: BeanResourceContentsDBM? = null
    /**
     * Analytics location captured together with pendingContent. It is passed to the coloring
     * screen once the reward completes.
     */
    private var locationTag: String? = null
    /**
     * Created on the first reward prompt and reused after that. Its callback requests the ad.
     */
    private var rewardPopup: RewardVideoPopup? = null
    private var adapter: AdapterTemplateNewDetail? = null
    private var feedTracker: ItemVisibilityTracker? = null
    private var titleMarginHeight = 0f // 标题组件的高度(作为展示 TOP 的条件)
    /**
     * Category whose defaultText matched topicName in a topic emission. While it is null,
     * refreshPackageStatus does nothing and the buy button passes a null product id.
     */
    private var category: BeanCategoryDBM? = null
    /**
     * Recomputed on each topic emission before refreshPackageStatus reads it to show or hide the
     * update-frequency text.
     */
    private var updateFrequencyVisible = true
    private val findPageViewModel: ViewModelFindPage by viewModels()
    private val collectionPackageViewModel: CollectionPackageBuyViewModel by viewModels()
    /**
     * Set when collectionPackageViewModel reports a purchase. It is returned to the caller as
     * BOUGHT_SUCCESS_BACK.
     */
    private var boughtSuccess = false

    // 专题名
    private val topicName: String by lazy {
        intent.getStringExtra(KEY_TOPIC_TEXT) ?: ""
    }

    // 专题是否需要购买
    private val isNeedBuy: Boolean by lazy {
        intent.getBooleanExtra(KEY_TOPIC_IS_NEED_BUY, false)
    }

    /**
     * Overwritten on every non-package item click before the reward check. onComplete therefore
     * reports the code of the most recently clicked picture.
     */
    private var currentPicCode: String? = "" // 奖励视频对应的图片code

    //记录上一次点击的图片的专题ID
    private var lastPackageId: String? = null

    // 记录已经点击过的专题，退出时回传
    private val hotBackList = ArrayList<String>()

    // 储存productIds
    private val productIds: ArrayList<String> = ArrayList()

    /**
     * Flattened pictures of the current topic, newest time stamp first. It is cleared and rebuilt
     * on every emission and re-sent to the adapter after a purchase.
     */
    private val topicItems = ArrayList<BeanResourceRelationTemplateInfo>()

    /**
     * Remembers the package of the picture just opened so the template observer can refresh it.
     * hotBackList gets each package once, in first-open order, and later repeats are ignored.
     */
    private fun recordPackageId(packageID: String) {
        lastPackageId = packageID
        if (!hotBackList.contains(packageID)) {
            hotBackList.add(packageID)
        }
    }

    private fun finishWithResult() {
        // hotBackList is sent as ArrayList.toString text, for example [p1, p2], so it arrives as
        // one string rather than as a list.
        val intent = Intent()
        intent.putExtra("new_hot_back_list", hotBackList.toString())
        intent.putExtra("BOUGHT_SUCCESS_BACK", boughtSuccess)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun initViews() {
        setContentView(R.layout.activity_topic_history)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onDataLoaded() {
        // 历史专题数据监听
        findPageViewModel.previousTopics.observe(this) {
            //过滤当前去的专题信息
            val currentTopic = findCategoryByName(it)
            val list = currentTopic ?: if (it.isNotEmpty()) {
                (it.iterator().next()).value
            } else {
                null
            }
            // Sorting is newest first: keys 100, 300 and 200 give 300, 200, 100, so the newest
            // batch leads the list.
            val timeStamps = list?.keys?.sortedByDescending { ts -> ts }
            topicItems.clear()
            var numCounts = 0
            if (timeStamps != null) {
                for ((index, ts) in timeStamps.withIndex()) {
                    SilentLogger.logDebug(className, "time = $ts")
                    list?.get(ts)?.let { items ->
                        numCounts += items.size
                        // Only pictures in the newest batch get isNew set to true. Older batches
                        // keep whatever isNew they already had.
                        if (index == 0) {
                            items.forEach { item ->
                                item.beanResourceContents?.isNew = true
                            }
                        }
                        topicItems.addAll(items)
                    }
                }
            }
            if (topicItems.isNotEmpty()) {
                // The cover image is the first item's otherResource, which is a picture from the
                // newest batch.
                GlideContexts.with(this).load(topicItems.first().beanResourceContents?.contentSnapshot?.otherResource).into(findViewById<AppCompatImageView>(PixelArtR.id.ivTopCover))
            }
            adapter?.setNewData(topicItems)
            //数量
            val topicNumText = findViewById<AppCompatTextView>(PixelArtR.id.tvTopicNum)
            val worksTotal = category?.worksTotal
            var worksTotalNum = 0
            // With worksTotal 20 and 12 loaded pictures the text reads 12/20. A missing,
            // non-numeric or not-larger total shows just 12.
            if (worksTotal.isNullOrEmpty()) {
                topicNumText.text = numCounts.toString()
            } else {
                try {
                    worksTotalNum = worksTotal.toInt()
                    if (worksTotalNum > numCounts) {
                        topicNumText.text = "$numCounts/$worksTotalNum"
                    } else {
                        topicNumText.text = numCounts.toString()
                    }
                } catch (e: NumberFormatException) {
                    topicNumText.text = numCounts.toString()
                }
            }
            // The frequency text shows only while the parsed total exceeds the loaded count. A
            // non-numeric worksTotal leaves worksTotalNum at 0 and hides it.
            updateFrequencyVisible =
                if (worksTotalNum > 0 && worksTotalNum > numCounts) {
                    true
                } else {
                    false
                }

            // Runs after category and updateFrequencyVisible are set, with reload true. For
            // unbought paid packages it therefore restarts PurchaseUtil on every emission.
            refreshPackageStatus()
        }
        // Starts the load that feeds the previousTopics observer above.
        findPageViewModel.queryPreviousTopicList()

        // 模版信息监听
        lifecycleScope.launch {
            val beanTemplateInfo = DBUserManager.getInstance().beanTemplateInfoDao
            // Watches template records under the same user key that saveRewardStatus writes. Only
            // rows whose packageId equals lastPackageId reach the adapter, so nothing updates
            // until a picture has been opened through openColoringPage.
            beanTemplateInfo.observeByUser("0").observe(this@TopicHistoryActivity) {
                if (lastPackageId == null) return@observe
                it?.forEach { templateInfo ->
                    if (templateInfo.packageId == lastPackageId) {
                        updateTemplateInfo(templateInfo)
                    }
                }
            }
        }

        // Only shows the toast and sets the flag. The list and price views are updated in
        // onHandleMessage.
        collectionPackageViewModel.purchased.observe(this) { purchased ->
            if (purchased) {
                Toast.makeText(this, R.string.purchased, Toast.LENGTH_SHORT).show()
                boughtSuccess = true
            }
        }
    }

    /**
     * Linear search by exact defaultText. The first match is stored in category and its
     * time-stamped batches are returned. Returns null without touching category when nothing
     * matches or the map is empty.
     */
    private fun findCategoryByName(categories: Map<BeanCategoryDBM, Map<Long, List<BeanResourceRelationTemplateInfo>>>): Map<Long, List<BeanResourceRelationTemplateInfo>>? {
        categories.forEach {
            if (it.key.defaultText == topicName) {
                category = it.key
                return it.value
            }
        }
        return null
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        findViewById<AppCompatImageView>(PixelArtR.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(PixelArtR.id.ivBack2).setOnClickListener(this)
        findViewById<AppCompatTextView>(PixelArtR.id.tvPremiumBenefit).setOnClickListener(this)
        findViewById<AppCompatTextView>(PixelArtR.id.tvBenefits).setOnClickListener(this)
        findViewById<AppCompatTextView>(PixelArtR.id.tvBuy).setOnClickListener(this)

        lifecycleScope.launch {
            val translated = LanguageUtils.translateSingle(topicName)
            findViewById<AutofitTextView>(PixelArtR.id.tvTopicName).text = translated
            findViewById<AppCompatTextView>(PixelArtR.id.tvTitle).text = translated
        }

        // Height of a sample line at the title size (22sp bold), taken from the second element of
        // measureText's result. The next line does the same at the count size (15sp).
        val tvTopicNameHeight =
            TextMeasureUtils.measureText("ABC", DimenUtils.sp(22f), Typeface.DEFAULT_BOLD).second
        val tvTopicNumHeight = TextMeasureUtils.measureText("ABC", DimenUtils.sp(15f)).second
        // Cover height scales with screen width. For example, a 1080-pixel wide screen gives 1080
        // / 414 * 309 ≈ 806.
        val heightFromScaleTopCover =
            (TemplateSizes.screenWidth / 414f) * 309
        // Scroll distance at which the toolbar takes over from the in-cover title: the cover
        // height minus both text heights and 64dp. With 806, 90 px of text and 168 px for 64dp, it
        // is about 548.
        titleMarginHeight = heightFromScaleTopCover - (tvTopicNameHeight + tvTopicNumHeight + DimenUtils.dp(64f))
        SilentLogger.logDebug(
            className,
            "titleMarginHeight = $titleMarginHeight"
        )
        //初始化适配器
        adapter =
            AdapterTemplateNewDetail(this, ArrayList(), TemplateSizes.itemHeight, showNewIcon = true, keepAspectRatio = isNeedBuy).apply {
                // The footer is the business-package layout for buy topics and a plain bottom
                // layout otherwise. It is added once, when the adapter is built.
                addFooterView(LayoutInflater.from(this@TopicHistoryActivity).inflate(if (!isNeedBuy) R.layout.layout_bottom_here else R.layout.layout_business_package, null))
            }.also { templateAdapter ->
                templateAdapter.setOnItemClickListener { adapter, _, position ->
                    onFeedItemClick(adapter, position)
                }
            }

        // Sends a show_feed event as items become visible. feed_pos is 1-based, so adapter
        // position 0 is sent as 1.
        feedTracker = ItemVisibilityTracker(
            findViewById(PixelArtR.id.rvTopic),
            object : ItemVisibilityTracker.OnItemVisibleListener {
                override fun onItemVisible(position: Int) {
                    val truePos = (position + 1).toString()
                    // Skips positions at or beyond the data size, such as the footer row, which
                    // has no backing item.
                    if ((adapter?.data?.size ?: 0) <= position) return
                    val beanResourceRelationTemplateInfo =
                        adapter?.data?.get(position) as BeanResourceRelationTemplateInfo
                    val beanResourceContentsDBM =
                        beanResourceRelationTemplateInfo.beanResourceContents
                    val otherResource =
                        beanResourceContentsDBM?.contentSnapshot?.code ?: ""
                    EventUtils.trackEvent(
                        this@TopicHistoryActivity,
                        "show_feed",
                        "feed_pos", truePos,
                        "pic_id", otherResource,
                        "feed_status", beanResourceContentsDBM?.payTypeCode,
                        "location", "Collections_$topicName"
                    )
                }
            },
            enabled = true
        )
        //初始化 RV
        findViewById<RecyclerView>(PixelArtR.id.rvTopic).apply {
            // Two columns either way: a staggered grid for buy topics, whose adapter keeps aspect
            // ratio, and a plain grid otherwise.
            layoutManager = if (!isNeedBuy) {
                GridLayoutManager(context, 2)
            } else {
                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            }
            adapter = this@TopicHistoryActivity.adapter
        }
        //监听列表滚动情况
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below the threshold the toolbar is hidden and ivBack2 shown; at or past it the
            // reverse. The first branch checks visibility before writing, while the second writes
            // on every scroll event.
            findViewById<NestedScrollView>(PixelArtR.id.scrollView).setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
                if (titleMarginHeight > scrollY) { // 小于指定的高度不能显示
                    //隐藏 标题
                    val toolbar = findViewById<ConstraintLayout>(PixelArtR.id.clToolbar)
                    if (toolbar.visibility == View.VISIBLE) {
                        toolbar.visibility = View.GONE
                    }
                    //显示 BACK
                    val back2 = findViewById<AppCompatImageView>(PixelArtR.id.ivBack2)
                    if (back2.visibility != View.VISIBLE) {
                        back2.visibility = View.VISIBLE
                    }
                } else {
                    //显示 标题
                    findViewById<ConstraintLayout>(PixelArtR.id.clToolbar).visibility = View.VISIBLE
                    //隐藏 BACK
                    findViewById<AppCompatImageView>(PixelArtR.id.ivBack2).visibility = View.GONE
                }
            }
        }
    }

    //列表条目点击事件
    private fun onFeedItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Unchecked cast. The position comes from the adapter's own click listener, so it indexes
        // that adapter's data.
        val item = adapter.data[position] as BeanResourceRelationTemplateInfo
        val beanResourceContents = item.beanResourceContents ?: return
        val template = item.beanTemplateInfo
        // Pictures in a package that must be bought open only once bought. Otherwise the tap is
        // ignored, and no reward or subscription check applies to them.
        if (beanResourceContents.isCollectionPackageNeedBuy) {
            if (beanResourceContents.isBought) {
                openColoringPage(beanResourceContents, "Collections_$topicName")
            }
            return
        }
        currentPicCode = beanResourceContents.contentSnapshot?.code
        if (beanResourceContents.payTypeCode == PayTypeCodes.REWARD) {
            // The reward gate is skipped when subStatus is 1, when removeAdv is set, or when
            // this template was already unlocked (isRewardStatus 2).
            if (AppInfoPrefs.subStatus != 1 &&
                !AppInfoPrefs.removeAdv &&
                !(template != null && template.isRewardStatus == 2)
            ) {
                // An ad token skips the video: 3 tokens become 2 and the picture opens. A count of
                // 0 or a null score shows the reward popup instead.
                App.getInstance().getScoreLiveData().value?.let { tokens ->
                    if (tokens <= 0) {
                        showRewardPopup(beanResourceContents, "Collections_${topicName}")
                        return
                    }
                    App.getInstance().getScoreLiveData().value = tokens - 1
                    Toast.makeText(
                        this,
                        R.string.ad_skipped_with_ad_token,
                        Toast.LENGTH_SHORT
                    ).show()
                } ?: run {
                    showRewardPopup(beanResourceContents, "Collections_${topicName}")
                    return
                }
            }
        }
        // Subscription pictures send users whose subStatus is not 1 to the pay screen instead of
        // opening.
        if (beanResourceContents.payTypeCode == PayTypeCodes.SUBSCRIPTION) {
            if (AppInfoPrefs.subStatus != 1) {
                PayActivity.launch(this, "pic")
                EventUtils.trackEvent(this, "check_subscribes", "location", "pic")
                return
            }
        }
        // Reached by free pictures and by reward or subscription pictures that passed their check.
        openColoringPage(beanResourceContents, "Collections_${topicName}")
    }

    // 更新单个Template Item的信息
    private fun updateTemplateInfo(templateInfo: BeanTemplateInfoDBM) {
        adapter?.updateTemplateInfo(templateInfo)
    }

    private fun saveRewardStatus() {
        // Stores an unlock record with isRewardStatus 2, keyed by the pending picture's id and
        // package. onFeedItemClick checks that status to skip the reward check next time. The
        // template observer passes it to the adapter when the package matches lastPackageId.
        lifecycleScope.launch {
            val beanTemplateInfo = DBUserManager.getInstance().beanTemplateInfoDao
            val result = BeanTemplateInfoDBM("0", pendingContent?.id ?: "", pendingContent?.businessPackageId ?: "", isRewardStatus = 2)
            beanTemplateInfo.insertTemplate(result)
        }
    }

    // 展示看视频后可领取的弹框
    private fun showRewardPopup(beanResourceContents: BeanResourceContentsDBM, location: String) {
        // Stores the picture and location for onComplete before showing the popup. Prompting for a
        // second picture replaces both.
        locationTag = location
        pendingContent = beanResourceContents
        if (rewardPopup == null) {
            // The callback captures no picture. onComplete reads pendingContent, so the popup can
            // be reused for any picture.
            rewardPopup = RewardVideoPopup(this) {
                requestRewardAd()
            }
        }
        rewardPopup?.showWithResource(findViewById(PixelArtR.id.clRoot), beanResourceContents)
    }

    // 请求激励视频
    private fun requestRewardAd() {
        CommonUtils.noOp("gljz9r")
        EventUtils.trackRewardTrigger(this, "picture")
        EventUtils.trackSimpleEvent("reward_request")
        // Shows the video only when one is ready, with this activity as listener. Otherwise it
        // logs a failure and asks the user to wait, leaving pendingContent set for a retry.
        if (AdManager.getInstance().isRewardReady(this)) {
            EventUtils.trackSimpleEvent("reward_rq_success")
            AdManager.getInstance().showRewardVideo(this, this)
        } else {
            EventUtils.trackEvent(this, "reward_rq_failed", "ad_failed_why", "network anomaly")
            CommonUtils.showToast(R.string.please_wait)
        }
    }

    /**
     * Called when the reward video finishes. It dismisses the popup, stores the unlock, then opens
     * the pending picture with the stored location.
     */
    override fun onComplete() {
        EventUtils.trackRewardLocationWithPic(
            "reward_impression", "picture", currentPicCode
        )
        EventUtils.trackRewardLocation("reward_callback", "picture")
        if (pendingContent != null) {
            rewardPopup?.dismiss()
            saveRewardStatus()
            pendingContent?.let { item ->
                openColoringPage(item, locationTag)
            }
        }
    }

    /**
     * Opening or closing the ad changes nothing. Only onComplete unlocks, so closing early leaves
     * the picture locked.
     */
    override fun onOpen() {

    }

    override fun onClose() {

    }

    // 打开上色页面
    private fun openColoringPage(beanResourceContents: BeanResourceContentsDBM, locationTag: String?) {
        // Pictures without a resource URL are not opened and record no package. A URL containing
        // .zip goes to the texture coloring screen and any other to the standard one. Both paths
        // record the package first so the template observer tracks it.
        val resourceUrl = beanResourceContents.contentSnapshot?.resource
        if (resourceUrl != null) {
            val picId = beanResourceContents.id
            if (resourceUrl.contains(".zip")) {
                beanResourceContents.businessPackageId?.let { recordPackageId(it) }
                TextureColoringActivity.startActivity(this, resourceUrl, picId, locationTag)
            } else {
                beanResourceContents.businessPackageId?.let { recordPackageId(it) }
                ColoringActivity.start(this, resourceUrl, picId, locationTag)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both back buttons go through onBackPressed, so the result is set before the activity
            // finishes.
            R.id.ivBack, R.id.ivBack2 -> {
                onBackPressed()
            }

            R.id.tvBenefits, R.id.tvPremiumBenefit -> {
                PackageBenefitsDialogFragment.newInstance().show(supportFragmentManager, "PackageBenefitsFragment")
            }

            R.id.tvBuy -> {
                // Matches the pricing in refreshPackageStatus: subStatus equal to 1 buys the pro
                // product id, otherwise the plain one.
                val productId = if (AppInfoPrefs.subStatus == 1) category?.androidProProductId else category?.androidProductId
                startSub("", "", productId)
            }
        }
    }

    /**
     * Replaces the default back handling with finishWithResult, which sets RESULT_OK and finishes
     * without calling super.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onHandleMessage(msg: Message) {
        when (msg.what) {
            // obj carries a product id string. Only ids that refreshPackageStatus collected for
            // this category are acted on.
            49 -> {
                val productId = msg.obj as String
                if (productIds.contains(productId)) {
                    category?.isBought = true
                    // With isBought now true, the header switches to the purchased branch, which
                    // never calls PurchaseUtil.init.
                    refreshPackageStatus(false)
                    // 同步更新列表信息
                    topicItems.forEach { it.beanResourceContents?.isBought = true }
                    adapter?.setNewData(topicItems)

                    // goodsViewModel comes from the base activity. Both calls receive the same
                    // category object that was just marked bought.
                    goodsViewModel.insertPackageBought(category)
                    collectionPackageViewModel.refreshAfterPurchase(category)
                    EventUtils.trackEvent(this, "collections_success", "location", "Collections_${category?.defaultText}")
                }
            }
        }

    }

    /**
     * Renders the package header for the current category and does nothing while category is null.
     * Non-paid categories hide every package view. Paid ones show the description, the update
     * frequency, and either the purchased badge or the buy box with prices.
     */
    private fun refreshPackageStatus(reload: Boolean = true) {
        category?.let { category ->
            if (category.payTypeDesc == "付费") {
                val desc = category.briefIntroduction
                if (desc != null) {
                    lifecycleScope.launch {
                        findViewById<AppCompatTextView>(PixelArtR.id.tvPurchasePackageDes).text =
                            LanguageUtils.translateSingle(desc)
                    }
                }
                // Visibility comes from updateFrequencyVisible. The text is replaced only when
                // updateFrequency is set, so a null value keeps the earlier or layout text.
                findViewById<AppCompatTextView>(PixelArtR.id.tvPackageUpdateFre).setVisible(updateFrequencyVisible)
                if (category.updateFrequency != null) {
                    findViewById<AppCompatTextView>(PixelArtR.id.tvPackageUpdateFre)
                        .text = String.format(
                        getString(R.string.update_x_pictures_every_weekend),
                        category.updateFrequency
                    )
                }
                if (category.isBought) {
                    findViewById<AppCompatTextView>(PixelArtR.id.tvPremiumBenefit).setVisible(true)
                    findViewById<AppCompatImageView>(PixelArtR.id.ivBusinessPackagePurchased).setVisible(true)
                    findViewById<ConstraintLayout>(PixelArtR.id.clBusinessPackage).setVisible(false)
                    findViewById<AppCompatImageView>(PixelArtR.id.ivDiscountIcon).setVisible(false)
                } else {
                    findViewById<AppCompatTextView>(PixelArtR.id.tvPremiumBenefit).setVisible(false)
                    findViewById<AppCompatImageView>(PixelArtR.id.ivBusinessPackagePurchased).setVisible(false)
                    findViewById<ConstraintLayout>(PixelArtR.id.clBusinessPackage).setVisible(true)
                    findViewById<AppCompatImageView>(PixelArtR.id.ivDiscountIcon).setVisible(true)

                    // productIds only grows and never repeats. When both ids exist, the plain id
                    // is index 0 and the pro id index 1; with only the pro id, it becomes index 0.
                    if (category.androidProductId != null && !productIds.contains(category.androidProductId)) {
                        productIds.add(category.androidProductId!!)
                    }
                    if (category.androidProProductId != null && !productIds.contains(category.androidProProductId)) {
                        productIds.add(category.androidProProductId!!)
                    }
                    if (productIds.isNotEmpty()) {
                        // Users whose subStatus is not 1 see the first id's price. When
                        // subStatus is 1, the first price is shown struck through as the
                        // original, and the second id's price, when present, replaces tvPrice.
                        if (AppInfoPrefs.subStatus != 1) {
                            findViewById<AppCompatImageView>(PixelArtR.id.ivDiscountIcon).setVisible(false)
                            findViewById<AppCompatTextView>(PixelArtR.id.tvPriceDivider).setVisible(false)
                            findViewById<AppCompatTextView>(PixelArtR.id.tvOriginPrice).setVisible((false))

                            findViewById<AppCompatTextView>(PixelArtR.id.tvPrice).text =
                                PurchaseUtil.formatPrice("", productIds.first())
                        } else {
                            findViewById<AppCompatImageView>(PixelArtR.id.ivDiscountIcon).setVisible(true)
                            findViewById<AppCompatTextView>(PixelArtR.id.tvPriceDivider).setVisible(true)

                            findViewById<AppCompatTextView>(PixelArtR.id.tvOriginPrice).setVisible((true))
                            findViewById<AppCompatTextView>(PixelArtR.id.tvOriginPrice).setVisible(true)
                            findViewById<AppCompatTextView>(PixelArtR.id.tvOriginPrice).paint.flags =
                                Paint.STRIKE_THRU_TEXT_FLAG
                            findViewById<AppCompatTextView>(PixelArtR.id.tvOriginPrice).text =
                                PurchaseUtil.formatPrice("", productIds.first())

                            if (productIds.size > 1)
                                findViewById<AppCompatTextView>(PixelArtR.id.tvPrice).text =
                                    PurchaseUtil.formatPrice("", productIds[1])
                        }
                    }
                    // Called only for unbought paid packages and only when reload is true.
                    // onHandleMessage passes false.
                    if (reload) PurchaseUtil.init(this, this, productIds)
                }
            } else {
                // Non-paid categories hide the whole package area, including the description and
                // the update-frequency text.
                findViewById<AppCompatImageView>(PixelArtR.id.ivBusinessPackagePurchased).setVisible(false)
                findViewById<AppCompatTextView>(PixelArtR.id.tvPremiumBenefit).setVisible(false)
                findViewById<AppCompatTextView>(PixelArtR.id.tvPurchasePackageDes).setVisible(false)
                findViewById<AppCompatTextView>(PixelArtR.id.tvPackageUpdateFre).setVisible(false)
                findViewById<ConstraintLayout>(PixelArtR.id.clBusinessPackage).setVisible(false)
                findViewById<AppCompatImageView>(PixelArtR.id.ivDiscountIcon).setVisible(false)
            }
        }
    }
}
