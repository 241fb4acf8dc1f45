/*
 * Shows one weekly topic's templates in a two-column grid with a package purchase block, and puts
 * each template behind a reward ad or a subscription check before opening a coloring screen.
 * onDataLoaded asks WeeklyTopicViewModel for the topic named in the intent; its observer fills
 * topicTemplates, the header views and the price block through updateBusinessPackage. Tapping a
 * reward item shows a RewardVideoPopup. onComplete then stores isRewardStatus 2 for that resource
 * and opens it, and a Room observer on user "0" pushes matching template rows back into the
 * adapter. Purchases arrive in onHandleMessage, which marks the category and its templates bought,
 * and leaving the screen returns the opened package ids and a purchase flag to the caller.
 */
package com.obtetro.coloringbynumber.weekly

import ads.AdManager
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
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
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.TextMeasureUtils
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.view.RewardVideoPopup
import com.obtetro.coloringbynumber.viewModel.CollectionPackageBuyViewModel
import com.obtetro.coloringbynumber.weekly.vm.WeeklyTopicViewModel
import com.priletec.ads.AdController
import app.glide.api.GlideContexts
import app.glide.api.TemplateSizes
import kotlinx.android.synthetic.main.activity_weekly_topic_pay.*
import kotlinx.coroutines.launch
import paytype.PayTypeCodes

class WeeklyTopicPayActivity : AbsProductConActivity(), View.OnClickListener, AdController.VideoAdListener {

    companion object {
        /**
         * The topic name travels in the "KEY_TOPIC_TEXT" extra; topicName reads it back lazily and
         * falls back to an empty string when it is absent.
         */
        fun start(context: Context, topicName: String) {
            val intent = Intent(context, WeeklyTopicPayActivity::class.java)
            intent.putExtra("KEY_TOPIC_TEXT", topicName)
            context.startActivity(intent)
        }
    }

    /**
     * Snapshot code of the last tapped item that is not a package item; onComplete sends it with
     * the reward impression event.
     */
    private var contentCode: String? = ""
    private val weeklyTopicViewModel: WeeklyTopicViewModel by viewModels()
    private val packageBuyViewModel: CollectionPackageBuyViewModel by viewModels()
    private val topicTemplates = mutableListOf<BeanResourceRelationTemplateInfo>()
    private var adapter: AdapterTemplateNewDetail? = null
    private val topicName: String by lazy {
        intent.getStringExtra("KEY_TOPIC_TEXT") ?: ""
    }
    private var category: BeanCategoryDBM? = null
    /**
     * Filled by updateBusinessPackage, regular id first and pro id second, with duplicates
     * skipped; with both set, index 0 is the regular price and index 1 the pro price, but a null
     * regular id moves the pro id to index 0.
     */
    private val productIds: ArrayList<String> = arrayListOf()
    /**
     * Scroll offset in pixels, computed in setupViews, at which the toolbar replaces the floating
     * back button.
     */
    private var scrollThreshold = 0f
    /**
     * Package ids of resources opened from this screen, each stored once; the result intent
     * carries the list's toString form, e.g. "[p1, p2]".
     */
    private val boughtPackageIds = mutableListOf<String>()
    /**
     * Latest opened package id; the template-info observer ignores every update while this is
     * null.
     */
    private var lastBoughtPackageId: String? = null
    private var rewardPopup: RewardVideoPopup? = null
    private var selectedResource: BeanResourceContentsDBM? = null
    private var pendingSource: String? = null

    /**
     * Set only by the packageBuyViewModel observer, not by onHandleMessage, and returned as
     * BOUGHT_WEEKLY_SUCCESS_BACK.
     */
    private var boughtSuccess = false

    /**
     * Opening the same package again adds no second entry but still makes it the latest id.
     */
    private fun recordBoughtPackage(packageId: String) {
        lastBoughtPackageId = packageId
        if (!boughtPackageIds.contains(packageId)) {
            boughtPackageIds.add(packageId)
        }
    }

    /**
     * Every exit path goes through here, so the caller always gets RESULT_OK with both extras.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("new_hot_back_list", boughtPackageIds.toString())
        intent.putExtra("BOUGHT_WEEKLY_SUCCESS_BACK", boughtSuccess)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded() {
        // The request is made before the observer is attached; the observer still receives the
        // latest value once attached.
        weeklyTopicViewModel.requestWeeklyTopicPay(topicName)

        weeklyTopicViewModel.topicPayLiveData.observe(this) { (category, templateInfos) ->
            this.category = category
            topicTemplates.clear()
            topicTemplates.addAll(templateInfos)
            adapter?.setNewData(topicTemplates)

            // month indexes month_simple_list directly, so it must be within that array; for
            // example month 0 and day 5 give "5" followed by the first entry.
            val (month, day) = CalendarUtils.getMonthAndDay(category.startDateTimeStamp)
            // Both title views get the same translated text once translateSingle returns, and a
            // null defaultText is translated as an empty string.
            lifecycleScope.launch {
                val translated = LanguageUtils.translateSingle(category.defaultText ?: "")
                tvTitle.text = translated
                tvTopicName.text = translated
            }
            val monthStrArray =
                resources.getStringArray(com.painter.coloring.number.R.array.month_simple_list)
            tvWeeklyTopicDate.text = "$day ${monthStrArray[month]}"
            // The cover comes from the first template's otherResource; with no templates the cover
            // is left as it was.
            if (templateInfos.isNotEmpty()) {
                GlideContexts.with(this@WeeklyTopicPayActivity)
                    .load(templateInfos.first().beanResourceContents?.contentSnapshot?.otherResource)
                    .into(ivTopCover)
            }
            // Runs every time topic data arrives, with requestPrice true, so prices are requested
            // again on each delivery.
            updateBusinessPackage()
        }

        packageBuyViewModel.purchased.observe(this) { success ->
            if (success) {
                boughtSuccess = true
                Toast.makeText(this, com.painter.coloring.number.R.string.purchased, Toast.LENGTH_SHORT).show()
            }
        }

        // saveRewardStatus writes rows for the same user "0", so a finished reward flows back
        // here; only rows whose packageId equals lastBoughtPackageId reach the adapter.
        lifecycleScope.launch {
            DBUserManager.getInstance().beanTemplateInfoDao
                .observeByUser("0")
                .observe(this@WeeklyTopicPayActivity) { tplList ->
                    val packageId = lastBoughtPackageId ?: return@observe
                    tplList?.forEach { dbm ->
                        if (dbm.packageId == packageId) {
                            applyTemplateInfo(dbm)
                        }
                    }
                }
        }

    }

    private fun setupViews() {
        val rvTotalWidth = TemplateSizes.screenWidth
        // Cover height scaled from a 414 by 309 reference; a 1080 px wide screen gives 1080 / 414
        // * 309, about 806 px.
        val lastImgH = rvTotalWidth.toFloat() / 414 * 309
        // The toolbar stays hidden until the cover has scrolled past this offset
        scrollThreshold = (lastImgH - (TextMeasureUtils.measureText("ABC", DimenUtils.dp(22f), Typeface.DEFAULT_BOLD).second
                + TextMeasureUtils.measureTextBounds("ABC", DimenUtils.dp(15f)).second
                + DimenUtils.sp(64f)))

        adapter = AdapterTemplateNewDetail(this, arrayListOf(), TemplateSizes.itemHeight, showBadge = true, keepAspectRatio = true)
        // The business package layout is added as a footer after the template items.
        val footerView = LayoutInflater.from(this).inflate(com.painter.coloring.number.R.layout.layout_business_package, null)
        adapter?.addFooterView(footerView)
        adapter?.setOnItemClickListener { baseAdapter, _, position ->
            val itemBean = baseAdapter.data[position] as BeanResourceRelationTemplateInfo
            val bean = itemBean.beanResourceContents ?: return@setOnItemClickListener
            val tplBean = itemBean.beanTemplateInfo

            // A package item opens only after it is bought; an unbought one does nothing on tap,
            // and the package is bought through tvBuy.
            if (bean.isCollectionPackageNeedBuy) {
                if (bean.isBought) {
                    openResource(bean, "Weekly_Topic")
                }
                return@setOnItemClickListener
            }

            // Set before the ad decision so onComplete reports the code of this item.
            contentCode = bean.contentSnapshot?.code

            // The ad is skipped when subStatus is 1, ads are removed, or the template's
            // isRewardStatus is 2, which saveRewardStatus writes after a finished ad.
            if (bean.payTypeCode == PayTypeCodes.REWARD) {
                if (AppInfoPrefs.subStatus != 1 && !AppInfoPrefs.removeAdv
                    && tplBean?.isRewardStatus != 2
                ) {
                    // A positive score is spent as one token to skip the ad, e.g. 3 becomes 2 and
                    // the item opens at once; a null or zero score shows the popup and stops here.
                    val token = App.getInstance().scoreLiveData.value
                    if (token != null && token > 0) {
                        App.getInstance().scoreLiveData.value = token - 1
                        Toast.makeText(this, com.painter.coloring.number.R.string.ad_skipped_with_ad_token, Toast.LENGTH_SHORT).show()
                    } else {
                        showRewardPopup(bean, "Weekly_Topic")
                        return@setOnItemClickListener
                    }
                }
            }
            // This check runs independently of the reward branch, so a VIP item still needs
            // subStatus == 1 before it opens.
            if (bean.payTypeCode == PayTypeCodes.VIP) {
                if (AppInfoPrefs.subStatus != 1) {
                    PayActivity.launch(this, "pic")
                    EventUtils.trackEvent(this, "check_subscribes", "location", "pic")
                    return@setOnItemClickListener
                }
            }

            openResource(bean, "Weekly_Topic")
        }

        // Two columns, stacked vertically.
        rvTopic.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvTopic.adapter = adapter
        // View.setOnScrollChangeListener needs API 23, so on older devices the toolbar and
        // floating back button never switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollThreshold > scrollY) {
                    if (clToolbar.visibility == View.VISIBLE) clToolbar.visibility = View.GONE
                    if (ivBack2.visibility != View.VISIBLE) ivBack2.visibility = View.VISIBLE
                } else {
                    clToolbar.visibility = View.VISIBLE
                    ivBack2.visibility = View.GONE
                }
            }
        }
        EventUtils.trackEvent(this, "weeklytopic_show", "location", "weeklytopic_$topicName")
    }

    /**
     * Only called by the Room observer, for rows of the latest opened package.
     */
    private fun applyTemplateInfo(dbm: BeanTemplateInfoDBM) {
        adapter?.updateTemplateInfo(dbm)
    }

    /**
     * The inserted row has isRewardStatus 2, the value the click handler checks to skip the ad
     * next time; with no selected resource both ids are empty strings.
     */
    private fun saveRewardStatus() {
        lifecycleScope.launch {
            DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(
                BeanTemplateInfoDBM(
                    userId = "0",
                    packageResourceId = selectedResource?.id ?: "",
                    packageId = selectedResource?.businessPackageId ?: "",
                    isRewardStatus = 2
                )
            )
        }
    }

    /**
     * When no ad is ready only a toast is shown and the popup stays open, so the user can tap
     * again; when one is ready, this activity is passed as the listener and receives onComplete.
     */
    private fun requestRewardAd() {
        CommonUtils.trackEventToken("gljz9r")
        EventUtils.trackRewardTrigger(this@WeeklyTopicPayActivity, "picture")
        EventUtils.trackSimpleEvent("reward_request")
        if (AdManager.getInstance().isRewardReady(this)) {
            EventUtils.trackSimpleEvent("reward_rq_success")
            AdManager.getInstance().showRewardVideo(this, this)
        } else {
            EventUtils.trackEvent(
                this,
                "reward_rq_failed",
                "ad_failed_why",
                "network anomaly"
            )
            CommonUtils.showToast(com.painter.coloring.number.R.string.please_wait)
        }
    }

    /**
     * The resource and source are kept for onComplete, which opens them after the ad. One popup is
     * created and reused for later clicks.
     */
    fun showRewardPopup(resource: BeanResourceContentsDBM, source: String?) {
        pendingSource = source
        selectedResource = resource
        if (rewardPopup == null) {
            // Created lazily once; later calls reuse it with the new resource.
            rewardPopup = RewardVideoPopup(this, View.OnClickListener { requestRewardAd() })
        }
        rewardPopup?.showWithResource(clRoot, resource)
    }

    fun openResource(resource: BeanResourceContentsDBM, source: String?) {
        // Without a resource URL nothing opens and no package id is recorded.
        val joinedUrl = resource.contentSnapshot?.resource ?: return
        val templateId = resource.id

        // URLs ending in ".zip" open TextureColoringActivity, all others open ColoringActivity;
        // both branches record the package id first.
        if (joinedUrl.endsWith(".zip")) {
            resource.businessPackageId?.let { recordBoughtPackage(it) }
            TextureColoringActivity.startActivity(this@WeeklyTopicPayActivity, joinedUrl, templateId, source)
        } else {
            resource.businessPackageId?.let { recordBoughtPackage(it) }
            ColoringActivity.start(this@WeeklyTopicPayActivity, joinedUrl, templateId, source)
        }
    }

    /**
     * Only message code 49 is handled, and its obj must be a String holding the purchased product
     * id.
     */
    override fun onHandleMessage(msg: Message) {
        // 新内购商品购买完成后通知界面更新
        if (msg.what == 49) {
            EventUtils.trackEvent(this, "weeklytopic_success", "location", "weeklytopic_$topicName")
            val data = msg.obj as String
            // Purchases of product ids this screen did not request are ignored.
            if (productIds.contains(data)) {
                category?.isBought = true
                // The category is now bought, so this call hides the package block and discount
                // icon, and no prices are requested.
                updateBusinessPackage(requestPrice = false)
                // Every template is marked bought, so package items open on tap without a further
                // check.
                topicTemplates.forEach {
                    it.beanResourceContents?.isBought = true
                }
                adapter?.setNewData(topicTemplates)
                goodsViewModel.insertPackageBought(category)
                packageBuyViewModel.refreshAfterPurchase(category)
                EventUtils.trackEvent(
                    this,
                    "collections_success",
                    "location",
                    "Collections_" + category?.defaultText
                )
            }
        }
    }

    /**
     * The block shows only when payTypeDesc equals the escaped literal and the category is not
     * bought; any other value hides it.
     */
    private fun updateBusinessPackage(requestPrice: Boolean = true) {
        category?.let {
            if (it.payTypeDesc == "\u4ed8\u8d39") {
                if (it.isBought) {
                    clBusinessPackage.setVisible(false)
                    ivDiscountIcon.setVisible(false)
                } else {
                    clBusinessPackage.setVisible(true)
                    ivDiscountIcon.setVisible(true)
                    if (it.androidProductId != null && !productIds.contains(it.androidProductId)) {
                        productIds.add(it.androidProductId!!)
                    }
                    if (it.androidProProductId != null && !productIds.contains(it.androidProProductId)) {
                        productIds.add(it.androidProProductId!!)
                    }
                    // Non-subscribers see only the first product's price; subscribers see it
                    // struck through as the original price and the second product's price as the
                    // current one, and tvPrice is left unchanged when there is only one id.
                    if (productIds.isNotEmpty()) {
                        if (AppInfoPrefs.subStatus != 1) {
                            tvPriceDivider.setVisible(false)
                            tvOriginPrice.setVisible(false)
                            ivDiscountIcon.setVisible(false)
                            tvPrice.text = PurchaseUtil.formatPrice("", productIds.first())
                        } else {
                            tvPriceDivider.setVisible(true)
                            tvOriginPrice.setVisible(true)
                            ivDiscountIcon.setVisible(true)
                            tvOriginPrice.setVisible(true)
                            tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            tvOriginPrice.text = PurchaseUtil.formatPrice("", productIds.first())
                            if (productIds.size > 1) {
                                tvPrice.text =
                                    PurchaseUtil.formatPrice("", productIds[1])
                            }
                        }
                    }
                    // Skipped after a purchase, when onHandleMessage calls with requestPrice
                    // false.
                    if (requestPrice) {
                        PurchaseUtil.init(this, this, productIds)
                    }
                }
            } else {
                clBusinessPackage.setVisible(false)
                ivDiscountIcon.setVisible(false)
            }
        }
    }

    override fun initViews() {
        // initData uses views from this layout, so it depends on the layout being set here first.
        setContentView(com.painter.coloring.number.R.layout.activity_weekly_topic_pay)
    }

    override fun initData() {
        ivBack.setOnClickListener(this)
        ivBack2.setOnClickListener(this)
        tvBenefits.setOnClickListener(this)
        tvBuy.setOnClickListener(this)
        setupViews()
    }

    override fun onOpen() {}

    override fun onClose() {}

    /**
     * Runs after a finished reward ad; the row is saved before the resource opens, and nothing
     * opens if no resource was selected.
     */
    override fun onComplete() {
        EventUtils.trackRewardLocationWithPic("reward_impression", "picture", contentCode)
        EventUtils.trackRewardLocation("reward_callback", "picture")
        if (selectedResource != null) {
            rewardPopup?.dismiss()
            saveRewardStatus()
            openResource(selectedResource!!, pendingSource)
        }
    }

    override fun onBackPressed() {
        // Finishes through finishWithResult instead of calling super, so the result extras are
        // always set.
        finishWithResult()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.painter.coloring.number.R.id.ivBack, com.painter.coloring.number.R.id.ivBack2 -> {
                onBackPressed()
            }

            com.painter.coloring.number.R.id.tvBenefits -> {
               PackageBenefitsDialogFragment.newInstance(1).show(supportFragmentManager,"PackageBenefitsFragment")
            }

            com.painter.coloring.number.R.id.tvBuy -> {
                // Subscribers buy the pro product id and others the regular one; before the topic
                // loads, category is null and so is the product id.
                val productId = if (AppInfoPrefs.subStatus == 1) {
                    category?.androidProProductId
                } else {
                    category?.androidProductId
                }
                startSub("","",productId)
            }


        }
    }
}
