/*
 * Hosts the app's main screen: a three-page pager of discover, template library and user library
 * fragments with a custom bottom tab bar, plus one-time first-launch setup, push and link routing,
 * and ad, rate-us and reminder popups. initData seeds preferences and database rows, routes the
 * launch intent, then posts initAfterLaunch to the main thread, which registers the broadcast
 * receiver, builds the pager and may show an interstitial. The fragment fields are set only when
 * the pager is built, so every call into them is null-guarded. selectedPackageId, set when a
 * resource is opened, decides which template rows the database observers forward to the fragments.
 * adRewardPending decides whether ad callbacks count as interstitial or reward events.
 */
package com.obtetro.coloringbynumber.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Message
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import ads.AdManager
import com.painter.coloring.number.R
import com.calvofen.by.number.paint.ly.pixel.art.R as AppR
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.adapter.AdapterViewPager
import com.obtetro.coloringbynumber.bean.AliPushBean
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.bean.FourInOne
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.PaintlyInfo
import com.obtetro.coloringbynumber.database.UserPropertyBean
import com.obtetro.coloringbynumber.event.SpecialEventAdType
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.fragment.FindPageFragment
import com.obtetro.coloringbynumber.fragment.UserLibraryFragment
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DateStringUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.LogUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.TimeZoneUtils
import com.obtetro.coloringbynumber.tools.UserPrefs
import com.obtetro.coloringbynumber.tools.UserPrefs2
import com.obtetro.coloringbynumber.topic.TopicHistoryActivity
import com.obtetro.coloringbynumber.view.FavoritesLabelPopWindow
import com.obtetro.coloringbynumber.view.NoScrollViewPager
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel
import com.obtetro.coloringbynumber.viewModel.UserDeviceInfoViewModel
import com.obtetro.coloringbynumber.weekly.WeeklyTopicActivity
import com.obtetro.coloringbynumber.weekly.WeeklyTopicPayActivity
import com.priletec.ads.AdController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.util.TimeZone

/**
 * Acts as the click listener for the two rate-us popup views and as the video-ad listener whose
 * onOpen, onClose and onComplete callbacks are passed to the interstitial request in
 * showBackInterstitialIfNeeded.
 */
class TemplateActivity : BaseActivity(), View.OnClickListener, AdController.VideoAdListener {
    /**
     * Set in setViewPagerAdapter; it stays null until initAfterLaunch runs, so callers reach it
     * through safe calls or null checks.
     */
    private var findPageFragment: FindPageFragment? = null

    private var templateMainFragment: TemplateMainFragment? = null

    private var userLibraryFragment: UserLibraryFragment? = null

    /**
     * Built on the first back press that reaches showQuitDialog and reused for later presses.
     */
    private var quitDialog: AlertDialog? = null
    /**
     * Created and registered in initAfterLaunch; onDestroy unregisters it only when it was
     * created.
     */
    private var deepLinkReceiver: DeepLinkBroadcastReceiver? = null

    /**
     * When false, ad open and close callbacks are counted as interstitial events. When true,
     * onComplete counts a reward instead. showBackInterstitialIfNeeded sets it to false right
     * before requesting an interstitial.
     */
    private var adRewardPending: Boolean = false

    /**
     * The popup and its GIF view are inflated once in showRateUsPopup; gifDrawable is replaced
     * with a fresh decode each time the popup is shown.
     */
    private var rateUsPopup: PopupWindow? = null
    private var rateUsGifView: GifImageView? = null
    private var gifDrawable: GifDrawable? = null

    /**
     * Package id of the last opened resource; the template observer started in initData forwards
     * only rows whose packageId equals this value.
     */
    private var selectedPackageId: String? = null

    /**
     * The source observed after a returned back list is kept so its observers can be removed
     * before a new source is observed, keeping one such observer at a time.
     */
    private var backListSource: LiveData<*>? = null

    private var continuePaintingPopup: PopupWindow? = null

    /**
     * Filled from the "type" query parameter of an ACTION_VIEW launch in readViewIntentType; stays
     * null for other launches.
     */
    var openType: String? = null

    /**
     * Set by parseLaunchData; setViewPagerAdapter passes it to FindPageFragment and opens the
     * third tab when it is "4" or "5".
     */
    private var pushType: String? = null

    private val userDeviceViewModel: UserDeviceInfoViewModel by viewModels()

    private val goodsBoughtViewModel: GoodsBoughtViewModel by viewModels()

    /**
     * Must run before any findViewById call below, since the pager, tabs and layouts all come from
     * this layout.
     */
    override fun initViews() {
        setContentView(R.layout.activity_template)
    }

    override fun initListener() {}

    override fun initData() {
        // Time zone and country are written only while the stored value is empty, so the values
        // recorded on the first launch are kept even if the device settings change later.
        val appTimeZone = UserPrefs.get(this, "app_time_zone", "") as String
        val appCountry = UserPrefs.get(this, "app_country", "") as String

        if (appTimeZone.isEmpty()) {
            val timeZone  = TimeZone.getDefault().id
            UserPrefs.put(this, "app_time_zone", timeZone)
        }
        if (appCountry.isEmpty()) {
            val country  = CommonUtils.getCountryCode(this)
            UserPrefs.put(this, "app_country", country)
        }
        // The creative time is set once, on the first launch.
        if (AppInfoPrefs.userCreativeTime == 0L) {
            AppInfoPrefs.userCreativeTime = System.currentTimeMillis()
        }
        // The app-info and user-property rows (paintlyInfo, userProperty) are made on the first launch.
        if (GreenDaoUtils.queryAppInfoBean() == null) GreenDaoUtils.insertPaintLyInfoBean(PaintlyInfo().apply { editHintCount = AppInfoPrefs.mPaintColorHintCount })
        if (GreenDaoUtils.queryUserPropertyBean() == null) GreenDaoUtils.insertUserPropertyInfo(UserPropertyBean())

        // The ad manager is set up and the launch events are sent on every creation of this
        // activity, not only on the first launch.
        AdManager.getInstance().init(this@TemplateActivity, false)
        CommonUtils.logAdEvent(this, "fu_launch_2_lib")
        CommonUtils.logFacebookEvent(this, "fu_launch_2_lib")
        EventUtils.trackEvent(this, "open_app")
        // Dispatchers.Main posts the block instead of running it inline, so initAfterLaunch runs
        // after initData returns; by then parseLaunchData below has set pushType for
        // setViewPagerAdapter.
        lifecycleScope.launch(Dispatchers.Main) {
            initAfterLaunch()
        }

        UserPrefs2.consumeFirstEnterMainActivity()

        lifecycleScope.launch {
            // Every emission of user "0"'s templates is scanned, and each row whose packageId
            // equals selectedPackageId goes to both fragments; while selectedPackageId is null
            // nothing is forwarded. For example, after a resource of package "p1" is opened, the
            // next emission sends the "p1" row on.
            val source = DBUserManager.getInstance().beanTemplateInfoDao.observeByUser("0")
            source.observe(this@TemplateActivity
            ) { beanTemplateInfoDBMS ->
                if (selectedPackageId != null && beanTemplateInfoDBMS != null) {
                    for (template in beanTemplateInfoDBMS) {
                        if (template.packageId == selectedPackageId) {
                            AppLogger.log(
                                "Activity",
                                "TemplateActivity packageId = $selectedPackageId template = $template"
                            )
                            forwardTemplate(template)
                        }
                    }
                }
            }
        }

        val launchIntent = intent
        // parseLaunchData returns null for a plain launch, so routing happens only for push
        // payloads or a "type" extra or link parameter; the four parts are location, sub-location,
        // topic text and works id.
        parseLaunchData(launchIntent)?.let { fourInOne ->
            routeLaunchPage(
                fourInOne.component1(),
                fourInOne.component2(),
                fourInOne.component3(),
                fourInOne.component4()
            )
        }
        // Device details are sent on each creation; the last argument joins brand and model with a
        // space, e.g. "Brand Model".
        userDeviceViewModel.requestSaveUserDeviceInfo(
            App.defaultTag,
            LanguageUtils.getLanguage(),
            TimeZoneUtils.getTimeZoneOffset().toString(),
            "${Build.BRAND} ${Build.MODEL}"
        )
        userDeviceViewModel.requestInitLongPressPreviewData()
        userDeviceViewModel.requestInitShowRemoveAdv()
        userDeviceViewModel.requestInitLongPressPreviewTipsData()

        // The observers that copy purchase counts into the App-wide live data are registered
        // before the two purchase queries below are issued.
        initObserverGlobalParams()
        goodsBoughtViewModel.queryGoodsBought("com.paint.ly.colorbynumber.showpic", "com.paint.ly.colorbynumber.showpic")
        goodsBoughtViewModel.queryGoodsBought("com.paint.ly.colorbynumber.remove.ads", "com.paint.ly.colorbynumber.remove.ads")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The favorites-label prompt is a one-shot: the flag is cleared whether or not the popup
        // was shown, and it is shown only when no liked tag id has been saved yet.
        if (AppInfoPrefs.isShowFavoritesLabel) {
            if (AppInfoPrefs.saveUserLikeTagId==null) {
                val favoritesLabelPopWindow = FavoritesLabelPopWindow(
                    this@TemplateActivity,
                    "launch",
                    object : FavoritesLabelPopWindow.OnSuccessListener {
                        override fun onSuccess() {
                            // Choosing labels changes what the discover page shows, so all its
                            // pages reload.
                            findPageFragment?.reloadAllPages()
                        }
                    })
                favoritesLabelPopWindow.showAt(window.decorView)
            }
            AppInfoPrefs.isShowFavoritesLabel = false
        }
    }

    override fun onHandleMessage(msg: Message) {}

    override fun onComplete() {
        // Rewards are counted only while the flag is true; showBackInterstitialIfNeeded sets it
        // false, so interstitial completions do not count here.
        if (adRewardPending) {
            SpecialEventManager.updateRevenueLevel(App.getInstance(), SpecialEventAdType.REWARD)
        }
    }

    override fun onClick(v: View) {
        // Only the two rate-us popup views use this listener; both paths end by closing the popup.
        when(v.id) {
            R.id.rate_us_dismiss_iv -> {
                dismissRateUsPopup()
            }
            R.id.rate_us_tv -> {
                // 去应用看评论
                try {
                    // 跳转到应用详情页面
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                        // Restricting the intent to the store app opens its details page directly;
                        // if no activity can handle that intent, startActivity throws and the
                        // catch opens the same URI without the package restriction.
                        setPackage("com.android.vending")
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    // 如果没有安装GooglePlay，则跳转到网页版
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                dismissRateUsPopup()
            }
        }
    }

    override fun onClose() {
        // Counts interstitial close events only while no reward is pending, so a rewarded video's
        // close is not logged as an interstitial.
        if (!adRewardPending) {
            SpecialEventManager.updateRevenueLevel(this, SpecialEventAdType.INTERSTITIAL)
            EventUtils.trackAdEvent(this, "interstitial_close", "out")
            CommonUtils.logAdEvent(this, "ad_interstitial_out")
            CommonUtils.logFacebookEvent(this, "ad_interstitial_out")
        }
    }

    override fun onDestroy() {
        if (deepLinkReceiver != null) {
            // Unregistering before super.onDestroy releases the receiver registered in
            // initAfterLaunch; the null check covers an activity destroyed before initAfterLaunch
            // ran.
            unregisterReceiver(deepLinkReceiver)
        }
        val info = paintlyInfo
        if (info != null) {
            // The current hint count is reported as a user property each time the activity is
            // destroyed.
            EventUtils.setUserProperties(this, "hint_own", info.editHintCount)
        }
        super.onDestroy()
    }

    /**
     * 系统退出
     * @param keyCode  事件标识
     * @param event 事件结构体
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are handled in order: rate-us popup, library popups, template popups, then
        // the quit dialog. Every path in this branch returns true, so back never finishes the
        // activity directly; only the quit dialog's confirm button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((rateUsPopup != null) && rateUsPopup!!.isShowing) {
                dismissRateUsPopup()
                return true
            }

            if (userLibraryFragment != null && userLibraryFragment!!.dismissPopups()) {
                return true
            }

            if (templateMainFragment != null && templateMainFragment!!.dismissPopupIfShowing()) {
                return true
            } else {
                showQuitDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the helpers below, which read intent or getIntent(),
        // see the new extras instead of the launch ones.
        setIntent(intent)
        // Same interstitial check as at launch, now driven by the new intent's extras.
        showBackInterstitialIfNeeded()
        trackFindPageTab()
        // A color change on another screen comes back through this flag; the matching template is
        // then reloaded and passed to the template fragment.
        if (getIntent().getBooleanExtra("change_template_color", false)) {
            val svgName = getIntent().getStringExtra("svg_name")
            refreshTemplate(svgName)
        }

        // Reuses the launch routing, so a push tapped while this activity is already running opens
        // the same pages as on a cold start.
        parseLaunchData(intent)?.let { fourInOne ->
            routeLaunchPage(
                fourInOne.component1(),
                fourInOne.component2(),
                fourInOne.component3(),
                fourInOne.component4()
            )
        }
    }

    override fun onOpen() {
        // For an interstitial impression the watched count is increased by one and reported as
        // text, e.g. 4 becomes 5 and "5" is sent.
        if (!adRewardPending) {
            EventUtils.trackEvent(this, "interstitial_impression", "ad_int_location", "out")
            val bean = userProperty
            if (bean != null) {
                bean.interstitial_watched = bean.interstitial_watched+1
                EventUtils.setUserProperties(CommonUtils.getApplication(), "interstitial_watched", "${bean.interstitial_watched}")
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            val info = paintlyInfo
            if (info != null) {
                // The rate-us popup appears only when the finished-painting count is exactly 1;
                // setting it to 2 first keeps the popup from reappearing on later focus changes.
                // For example, a count of 1 shows it once, while 0 or 3 shows nothing.
                if (info.finishTemplatePaintCount == 1) {
                    info.finishTemplatePaintCount = 2
                    showRateUsPopup()
                }
            }
        }
    }

    fun selectFindPageTab() {
        // Page 0 is the discover page, per the fragment order in setViewPagerAdapter.
        findViewById<NoScrollViewPager>(AppR.id.template_view_pager).setCurrentItem(0)
    }

    fun openSecondLevelPage(location: Int) {
        val intent = Intent(this@TemplateActivity, ActivityNewHotSecondLevelPage::class.java)
            .putExtra("location", location)
        // Opened through launcher so a returned back list or purchase result is handled by the
        // launcher callback.
        launcher.launch(intent)
    }

    fun openTopicHistory(topic: String?, isWeeklyTopic: Boolean) {
        // The weekly flag is passed under the need-buy key, so the history screen gets it as its
        // purchase requirement.
        val intent = Intent(this@TemplateActivity, TopicHistoryActivity::class.java).apply {
            putExtra("KEY_TOPIC_TEXT", topic)
            putExtra("KEY_TOPIC_IS_NEED_BUY", isWeeklyTopic)
        }
        launcher.launch(intent)
    }

    fun openWeeklyTopic() {
        val intent = Intent(this@TemplateActivity, WeeklyTopicActivity::class.java)
        launcher.launch(intent)
    }

    fun openWeeklyTopicPay(topic: String?) {
        val intent = Intent(this@TemplateActivity, WeeklyTopicPayActivity::class.java).apply {
            putExtra("KEY_TOPIC_TEXT", topic)
        }
        launcher.launch(intent)
    }

    fun openResourceContent(resourceContentsDBM: BeanResourceContentsDBM, topicSourceName: String?, sourceLocation:String ? = "enter_pic", isWeeklyTopic: Boolean = false) {
        // Nothing happens when the snapshot or its resource is null; then selectedPackageId also
        // stays unchanged.
        val snapshot = resourceContentsDBM.contentSnapshot
        var svgName: String? = null
        snapshot?.let {
            svgName = it.resource
        }

        if (svgName != null) {
            val resourceContentsKey = resourceContentsDBM.id
            // The resource name picks the editor: a name such as "x.zip" opens the texture editor,
            // any other name the regular coloring screen.
            if (svgName!!.endsWith(".zip")) {
                TextureColoringActivity.startActivity(this, svgName!!, resourceContentsKey, topicSourceName, sourceLocation)
            } else {
                // 跳转涂色页面
                ColoringActivity.start(
                    this, svgName!!, resourceContentsKey, topicSourceName, sourceLocation
                )
            }

            // Set after the editor starts, so template rows that change while painting are
            // forwarded by the observer in initData.
            setPackageIdAndCallback(resourceContentsDBM.businessPackageId)
        }
    }

    fun setPackageIdAndCallback(packageId: String?, baseFragment: BaseFragment? = null) {
        // With one argument the default null clears the template fragment's current fragment as
        // well as replacing the package id.
        this@TemplateActivity.selectedPackageId = packageId
        if (templateMainFragment != null) {
            templateMainFragment!!.currentFragment = baseFragment
        }
    }

    fun purchaseConsumables(skuList: ArrayList<String>) {
        // Starts the billing flow for the given products with this activity as both context and
        // listener.
        PurchaseUtil.init(this@TemplateActivity, this, skuList)
    }

    fun refreshTemplate(name: String?) {
        // Does nothing before the pager exists; otherwise the lookup runs on the IO dispatcher and
        // only a found template is sent to the fragment on the main thread. A null name or no
        // match changes nothing.
        templateMainFragment?.let { fragment ->
            lifecycleScope.launch(Dispatchers.Main) {
                val templateInfo = withContext(Dispatchers.IO) {
                    GreenDaoUtils.queryTemplateByName(name)
                }
                if (templateInfo != null) {
                    fragment.notifyTemplateSaleChanged(templateInfo)
                }
            }
        }
    }

    /**
     * 初始化startActivityLauncher
     */
    private val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult())
    { activityResult: ActivityResult ->
        if (activityResult.resultCode == RESULT_OK) {
            // Only RESULT_OK results are handled; each missing extra reads as null or false, so a
            // bare OK result does nothing.
            val backValue = activityResult.data?.getStringExtra("new_hot_back_list")
            val isBoughtWeeklySuccess = activityResult.data?.getBooleanExtra("BOUGHT_WEEKLY_SUCCESS_BACK", false) ?: false
            val isBoughtNotCurrentWeeklySuccess = activityResult.data?.getBooleanExtra("BOUGHT_NOT_CURRENT_WEEKLY_SUCCESS_BACK", false) ?: false

            val isBoughtSuccess = activityResult.data?.getBooleanExtra("BOUGHT_SUCCESS_BACK", false) ?: false
            SilentLogger.logDebug(className, "back value = $backValue | isBoughtSuccess = $isBoughtSuccess")
            // The three purchase flags are independent, so one result can trigger several
            // discover-page refreshes.
            if (isBoughtWeeklySuccess) {
                findPageFragment?.onWeeklyPackageBought()
            }
            if (isBoughtNotCurrentWeeklySuccess) {
                findPageFragment?.refreshWeeklyTopic()
            }
            if (isBoughtSuccess) {
                findPageFragment?.refreshTopicList()
            }

            // The back value is one string and ids.contains is a substring test, so a package id
            // matches when it appears anywhere in it, e.g. "p2" matches "p1,p2". The previous
            // source's observers are removed first, so repeated results do not stack observers.
            backValue?.let { ids ->
                backListSource?.removeObservers(this@TemplateActivity)
                val source = DBUserManager.getInstance().beanTemplateInfoDao.observeByUser("0")
                backListSource = source
                source.observe(this@TemplateActivity) { beanTemplateInfoDBMS: List<BeanTemplateInfoDBM>? ->
                    if (beanTemplateInfoDBMS != null) {
                        for (beanTemplateInfoDBM in beanTemplateInfoDBMS) {
                            if (ids.contains(beanTemplateInfoDBM.packageId)) {
                                forwardTemplate(beanTemplateInfoDBM)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun initAfterLaunch() {
        // A broadcast with the "deepLink" action reaches DeepLinkBroadcastReceiver from here until
        // onDestroy unregisters it.
        deepLinkReceiver = DeepLinkBroadcastReceiver()
        registerReceiver(deepLinkReceiver, IntentFilter("deepLink"))
        initCommerceUserState()
        readViewIntentType()
        // The fragments and their fields come into being here; the back interstitial check then
        // runs with the pager already built.
        setViewPagerAdapter()
        // 判断是否展示插屏或者回退插屏
        showBackInterstitialIfNeeded()
    }

    private fun showBackInterstitialIfNeeded() {
       // An interstitial is shown only when the intent asks for it, the subscription status is not
       // 1, app info exists, and the user has neither subscribed nor bought ad removal.
       if (intent.getBooleanExtra("show_back_interstitial_ad", false)
            && AppInfoPrefs.subStatus != 1
        ) {
            val paintlyInfo = paintlyInfo
            if (paintlyInfo != null && !paintlyInfo.isUserSubscription && !paintlyInfo.isPurchaseNoAd) {
                // Reset just before the request so the ad callbacks that follow count as
                // interstitial events.
                adRewardPending = false
                CommonUtils.showInterstitialAd(
                    this,
                    paintlyInfo,
                    true,
                    this
                )
            }
        }
    }

    private fun initCommerceUserState() {
        // On the first call the state is stored as "normal" and tracked once; later calls find a
        // stored value and change nothing.
        val commerceState = UserPrefs2.getUserCommerceState(this)
        if (commerceState.isNullOrEmpty()) {
            UserPrefs2.setUserCommerceState(this, "normal")
            EventUtils.trackEvent(this, "commerce_user_state", "value", "normal")
        } else if ("normal".equals(commerceState, true)) {
        }
    }


    private fun readViewIntentType() {
        if (intent != null) {
            val action = intent.action
            val data = intent.data
            // Only ACTION_VIEW launches that carry data set openType; any other launch leaves it
            // unchanged.
            if (Intent.ACTION_VIEW == action && data != null) {
                openType = data.getQueryParameter("type")
            }
        }
    }

    private fun dismissRateUsPopup() {
        // Safe to call when the popup was never built or is already hidden, since both checks fail
        // and nothing happens.
        if (rateUsPopup != null && rateUsPopup!!.isShowing) {
            if (rateUsGifView != null) {
                if (rateUsGifView!!.isShown) {
                    rateUsGifView!!.clearAnimation()
                }
            }
            rateUsPopup!!.dismiss()
        }
    }

    /**
     * 初始化icon和颜色
     */
    private val iconViews = SparseArray<ImageView?>(3)
    private val titleViews = SparseArray<TextView?>(3)
    /**
     * Each icon array maps 0 to the unselected drawable and 1 to the selected one; iconViews and
     * titleViews are keyed by tab position 0 to 2.
     */
    private val discoverIcons = SparseIntArray(2)
    private val libraryIcons = SparseIntArray(2)
    private val myIcons = SparseIntArray(2)
    /**
     * Must run before setupTabViews and the tab listener, which read these arrays;
     * SparseIntArray.get returns 0 for a key never put.
     */
    private fun loadTabIcons() {
        try {
            discoverIcons.put(0, R.mipmap.bar_icon_discover_nor)
            discoverIcons.put(1, R.mipmap.bar_icon_discover_sel)
            libraryIcons.put(0, R.mipmap.bar_icon_library_nor)
            libraryIcons.put(1, R.mipmap.bar_icon_library_sel)
            myIcons.put(0, R.mipmap.bar_icon_my_nor)
            myIcons.put(1, R.mipmap.bar_icon_my_sel)
        } catch (e: Exception) {
            LogUtils.log("CJY==", e.message)
        }
    }

    /**
     * 绑定数据(底部Fragment)
     */
    private fun setViewPagerAdapter() {
        val mainTabs = findViewById<TabLayout>(AppR.id.main_tabs)
        mainTabs.tabMode = TabLayout.MODE_FIXED

        // This order fixes the tab positions used everywhere else: 0 discover, 1 template library,
        // 2 user library; the also blocks also fill the fragment fields.
        val fragment = arrayListOf<Fragment>(
            FindPageFragment.newInstance(pushType).also { findPageFragment = it },
            TemplateMainFragment().also { templateMainFragment = it },
            UserLibraryFragment().also { userLibraryFragment = it }
        )
        // With this behavior only the visible page is resumed; the other pages stay at started.
        val templatePagerAdapter = AdapterViewPager(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragment
        )
        val templateViewPager = findViewById<NoScrollViewPager>(AppR.id.template_view_pager)
        // A limit of size - 1, here 2, keeps all three pages alive when switching tabs.
        templateViewPager.offscreenPageLimit = fragment.size - 1 //预加载两个页面
        templateViewPager.adapter = templatePagerAdapter
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views must be
        // applied afterwards.
        mainTabs.setupWithViewPager(templateViewPager)

        loadTabIcons()
        setupTabViews(mainTabs)

        // The !! reads rely on setupTabViews having stored a title and icon for every position; a
        // missing view would throw here.
        mainTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                val textView = titleViews[position]!!
                val imageView = iconViews[position]!!
                textView.setTextColor(resources.getColor(com.priletec.ads.R.color.black))

                if (position == 0) {
                    EventUtils.trackEvent(this@TemplateActivity, "enter_home")
                    imageView.setImageResource(discoverIcons[1])
                }
                if (position == 1) {
                    EventUtils.trackEvent(this@TemplateActivity, "enter_subcatagory")
                    imageView.setImageResource(libraryIcons[1])
                }
                // On the third tab the continue-painting tip appears at most once per calendar
                // day: the stored date string is updated, then the count of rows from
                // queryByUserAndPainted("0", 1) is shown only when above 0. For example, 3 rows
                // show the tip with 3.
                if (position == 2) {
                    EventUtils.trackEvent(this@TemplateActivity, "check_artwork")
                    imageView.setImageResource(myIcons[1])

                    val currentDateString = DateStringUtils.getCurrentDateString()
                    if (currentDateString != AppInfoPrefs.time) {
                        AppInfoPrefs.time = DateStringUtils.getCurrentDateString()
                        this@TemplateActivity.lifecycleScope.launch {
                            val queryAll = DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPainted("0", 1)
                            if (queryAll != null) {
                                val count = queryAll.size
                                if (count > 0) {
                                    withContext(Dispatchers.Main) {
                                        showContinuePaintingTipPopUpWindow(count)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val position = tab.position
                val textView = titleViews[position]!!
                val imageView = iconViews[position]!!
                textView.setTextColor(resources.getColor(R.color.main_tab_text_un_select_color))

                if (position == 0) {
                    imageView.setImageResource(discoverIcons[0])
                }
                if (position == 1) {
                    imageView.setImageResource(libraryIcons[0])
                }
                if (position == 2) {
                    imageView.setImageResource(myIcons[0])
                }
            }
        })
        // The listener is already attached, so switching to page 2 here also updates that tab's
        // icon, color and tracking.
        if (pushType == "4" || pushType == "5") {
            templateViewPager.setCurrentItem(2)
        }


    }

    private fun setupTabViews(tabLayout: TabLayout) {
        // Each tab's old custom view is detached from its parent before the shared tab layout is
        // inflated, then its title and icon are stored by position. Initially tab 0 shows the
        // selected discover icon and the others show unselected ones.
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tabAt = tabLayout.getTabAt(i)
            if (tabAt != null) {
                var customView = tabAt.customView
                if (customView != null) {
                    val parent = customView.parent as ViewGroup
                    parent.removeView(customView)
                }
                tabAt.setCustomView(R.layout.tablayout_tab)
                customView = tabAt.customView
                val imgIcon = customView?.findViewById<ImageView>(R.id.tab_icon_img_enlarge)
                val tvTitle = customView?.findViewById<TextView>(R.id.tab_title)
                titleViews.put(i, tvTitle)
                iconViews.put(i, imgIcon)
                if (i == 0) {
                    tvTitle?.setText(R.string.discover)
                    imgIcon?.setImageResource(discoverIcons[1])
                }
                if (i == 1) {
                    tvTitle?.setText(R.string.library)
                    imgIcon?.setImageResource(libraryIcons[0])
                }
                if (i == 2) {
                    tvTitle?.setText(R.string.me)
                    imgIcon?.setImageResource(myIcons[0])
                }
            }
        }
    }

    private fun showContinuePaintingTipPopUpWindow(count: Int) {
        val inflate =
            LayoutInflater.from(this).inflate(R.layout.popupwindow_edit_color_tip, null)
        inflate.setBackgroundResource(R.mipmap.bg_continue_paint)
        val tipsTv = inflate.findViewById<TextView>(R.id.pop_edit_color_tip)

        tipsTv.text = getString(R.string.bubble_continue_painting, count)
        val layoutParams = tipsTv.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.marginStart = CommonUtils.dpToPx(this, 17f)
            layoutParams.topMargin = CommonUtils.dpToPx(this, 6f)
            layoutParams.marginEnd = CommonUtils.dpToPx(this, 18f)
            layoutParams.bottomMargin = CommonUtils.dpToPx(this, 15f)
        }

        continuePaintingPopup = PopupWindow(
            inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        continuePaintingPopup!!.isOutsideTouchable = true
        // measure(0, 0) measures with unspecified limits, giving the popup's natural size for
        // positioning before it is shown.
        inflate.measure(0, 0)
        val popupHeight = inflate.measuredHeight
        val popupWidth = inflate.measuredWidth


        val location = IntArray(2)
        val mainTabs = findViewById<TabLayout>(AppR.id.main_tabs)
        mainTabs.getLocationInWindow(location)
        // x starts from the tab bar's right edge, steps back by the popup width, half the
        // tab_layout_rl width and half the icon width, then forward by 17.5% of the popup width.
        // For example, left 0, bar width 1080, popup 400, layout 360, icon 60: 0 + 1080 - 400 -
        // 180 - 30 + 70 = 540.
        val x =
            (location[0] + mainTabs.width - popupWidth
                    - findViewById<RelativeLayout>(AppR.id.tab_layout_rl).width / 2
                    - findViewById<ImageView>(AppR.id.tab_icon_img_enlarge).width / 2 + popupWidth * 0.175)
        // Places the popup just above the tab bar, overlapping it by 6 dp.
        val y = (location[1] - popupHeight + CommonUtils.dpToPx(this, 6f))

        AppLogger.log(
            "Popup", "pointX = ${location[0]}  x = $x popWidth = $popupWidth"
        )
        AppLogger.log(
            "Popup",
            "point = ${location[1]}  y = ${mainTabs.y} popupHeight = $popupHeight y = $y"
        )
        continuePaintingPopup!!.showAtLocation(
            mainTabs,
            Gravity.NO_GRAVITY,
            x.toInt(),
            y
        )

        // A tap closes the tip at once; otherwise it is closed after 5 seconds.
        inflate.setOnClickListener { v: View -> dismissContinuePaintingPopup(v) }
        lifecycleScope.launch {
            delay(5000L)
            continuePaintingPopup!!.dismiss()
        }
    }

    private fun dismissContinuePaintingPopup(view: View) {
        continuePaintingPopup!!.dismiss()
    }

    private fun showQuitDialog() {
        // Skipped while the activity is finishing.
        if (!isFinishing) {
            if (quitDialog == null) {
                quitDialog = AlertDialog.Builder(this)
                    .setNegativeButton(getString(R.string.dialog_cancel)) { dialog, which -> onQuitCancel(dialog, which) }
                    .setPositiveButton(getString(R.string.quit)) { dialog, which -> onQuitConfirm(dialog, which) }
                    .setMessage(getString(R.string.quit_msg))
                    .create()
            }

            quitDialog?.show()
        }
    }

    private fun onQuitCancel(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    private fun onQuitConfirm(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        finish()
    }

    private fun showRateUsPopup() {
        // Views and listeners are set up only on the first call; each call then decodes the star
        // GIF from assets again and shows the full-screen popup at the top-left of template_rl.
        if (rateUsPopup == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.popupwindow_rate_us, null)
            rateUsPopup = PopupWindow(
                view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            rateUsPopup!!.animationStyle = R.style.anim_popupWindow
            view.findViewById<View>(R.id.rate_us_tv).setOnClickListener(this)
            view.findViewById<View>(R.id.rate_us_dismiss_iv).setOnClickListener(this)
            rateUsGifView = view.findViewById(R.id.imageView2)
        }
        gifDrawable = GifDrawable(assets, "star.gif")
        rateUsGifView!!.setImageDrawable(gifDrawable)
        rateUsPopup!!.showAtLocation(
            findViewById<RelativeLayout>(AppR.id.template_rl),
            Gravity.NO_GRAVITY,
            0,
            0
        )
    }

    inner class DeepLinkBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val deepLink = intent.getStringExtra("deepLink")
            // Any broadcast with a non-empty "deepLink" extra makes the template fragment refresh
            // its presenter; the extra's value is not used otherwise.
            if (!deepLink.isNullOrEmpty()) {
                templateMainFragment?.refreshPresenter()
            }
        }
    }

    private fun initObserverGlobalParams() {
        // Purchase counts and the App-wide live data feed each other. A query result is written
        // into the live data, and each live data change is written back through
        // updateGoodsBought. For example, a showpic result with goodsNum 3 sets the progress
        // value to 3, and that observer then stores 3 for the same product.
        goodsBoughtViewModel.goodsBoughtLiveData.observe(this) { response ->
            when(response.first) {
                "com.paint.ly.colorbynumber.showpic" -> {
                    App.getInstance().getProgressLiveData().setValue(response.second.goodsNum)
                }

                "com.paint.ly.colorbynumber.remove.ads" -> {
                    App.getInstance().getScoreLiveData().setValue(response.second.goodsNum)
                }
            }
        }
        App.getInstance().getProgressLiveData().observe(this) {
            SilentLogger.logDebug(className, "previewTimes = $it")
            goodsBoughtViewModel.updateGoodsBought("com.paint.ly.colorbynumber.showpic", it)
        }

        App.getInstance().getScoreLiveData().observe(this) {
            SilentLogger.logDebug(className, "removeAdvTimes = $it")
            goodsBoughtViewModel.updateGoodsBought(
                "com.paint.ly.colorbynumber.remove.ads",
                it
            )
        }
    }

    private fun routeLaunchPage(
        location: String, subLocation: String?, topicText: String?, newHotParams: String?
    ) {
        // Locations: "1" opens the new/hot page, "2" the discover tab scrolled to the topic, "3" a
        // topic history, "4" and "5" the third tab, and "6" only logs. Unknown values do nothing.
        when (location) {
            "1" -> {
                // A sub-location that is missing or not a number becomes 0 and is tracked as
                // "new"; for example "1" gives index 1 and "hot".
                val index = subLocation?.toIntOrNull() ?: 0
                EventUtils.trackEvent(
                    this, "tap_push", "page", if (index == 0) "new" else "hot"
                )
                ActivityNewHotSecondLevelPage.start(this, index)
            }

            "2" -> {
                EventUtils.trackEvent(this, "tap_push", "page", "week_topic")
                findViewById<NoScrollViewPager>(AppR.id.template_view_pager).setCurrentItem(0)
                findPageFragment?.scrollToTopic()
            }

            "3" -> {
                // parseLaunchData passes "" rather than null for missing text, so for launches it
                // parses this branch runs with an empty topic too.
                topicText?.let { text ->
                    EventUtils.trackEvent(this, "tap_push", "page", "collections_$text")
                    TopicHistoryActivity.start(this, text)

                }
            }

            "4" -> {
                EventUtils.trackEvent(this, "tap_push", "page", "me")
                findViewById<NoScrollViewPager>(AppR.id.template_view_pager).setCurrentItem(2)
            }

            "5" -> {
                EventUtils.trackEvent(this, "tap_push", "page", "me")
                findViewById<NoScrollViewPager>(AppR.id.template_view_pager).setCurrentItem(2)
            }

            "6" -> {
                EventUtils.trackEvent(this, "tap_push", "page", "discover")
            }
        }
    }

    private fun parseLaunchData(intent: Intent): FourInOne<String, String, String, String>? {
        val aliPushJson = intent.getStringExtra("extraMap")
        // A non-empty push payload takes precedence: if its type is empty the method returns null
        // without looking at the "type" extra or link. Missing payload fields become "".
        if (!aliPushJson.isNullOrEmpty()) {
            val aliPushBean = Gson().fromJson<AliPushBean>(
                aliPushJson, object : TypeToken<AliPushBean>() {}.type
            )
            val type = aliPushBean.type
            if (type.isNullOrEmpty()) return null
            pushType = type
            return FourInOne(
                type,
                aliPushBean.newHotTabType ?: "",
                aliPushBean.defaultText ?: "",
                aliPushBean.worksId ?: ""
            )
        }

        // A VIEW link (paintly://...?type=) routes like the "type" extra.
        val intentType = intent.getStringExtra("type")
            ?: intent.data?.takeIf { Intent.ACTION_VIEW == intent.action }?.getQueryParameter("type")
        if (!intentType.isNullOrEmpty()) {
            val extra = intent.getStringExtra("newHotTabType") ?: ""
            val defaultText = intent.getStringExtra("defaultText") ?: ""
            val worksId =  intent.getStringExtra("worksId")
            // Both branches set pushType as a side effect, which setViewPagerAdapter reads when
            // the pager is first built.
            pushType = intentType
            return FourInOne(intentType, extra, defaultText, worksId ?: "")
        }

        return null
    }

    private fun trackFindPageTab() {
        // Logged only while the discover page is the current page.
        if (findViewById<NoScrollViewPager>(AppR.id.template_view_pager).currentItem == 0) {
            CommonUtils.logAdEvent(this, "fu_editor_2_lib")
            CommonUtils.logFacebookEvent(this, "fu_editor_2_lib")
        }
    }

    private fun forwardTemplate(template: BeanTemplateInfoDBM) {
        // Both fragments get the same template so their lists stay in step.
        templateMainFragment?.refreshFragments(template)
        findPageFragment?.updateTemplateInfo(template)
    }

    companion object {
        fun start(context: Context, type: String?, newHotTabType: String?, defaultText: String?, extraMap: String?) {
            // All four extras are put even when null; parseLaunchData reads a non-empty extraMap
            // first and the "type" extra only as a fallback.
            val intent = Intent(context, TemplateActivity::class.java)
                .putExtra("type", type)
                .putExtra("newHotTabType", newHotTabType)
                .putExtra("defaultText", defaultText)
                .putExtra("extraMap", extraMap)
            context.startActivity(intent)
        }
    }
}
