package com.obtetro.coloringbynumber.activity

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.component.RewardCategory
import com.obtetro.coloringbynumber.net.SvgDownloadTask
import com.obtetro.coloringbynumber.net.ZipDownloadTask
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.ViewFadeUtils
import com.obtetro.coloringbynumber.view.CircleAllImageView
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.priletec.ads.AdController
import app.glide.api.TemplateSizes
import svg.SvgEntity
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Timer
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import pl.droidsonroids.gif.GifDrawable
import paytype.PayTypeCodes
import coloring.ColoringController
import coloring.ColoringSession
import callback.DownloadCallback
import com.obtetro.coloringbynumber.viewModel.DrawInitViewModel

open class ColoringActivity : BaseActivity(), View.OnClickListener, AdController.RewardVideoStateStateListener,
    RippleView.OnRippleCompleteListener, AdController.VideoAdListener, OffsetChangeListener {

    private var svgSource: String? = null
    private var hasPaintModeSwitch = false
    private var isAdShowing = false
    private var coloringController: ColoringController? = null
    private var isOfficial = false
    private var isCompleted = false
    private var hintView: View? = null
    private var actionSaveRoot: View? = null
    private var templateType: String? = null
    private var isShareVisible = false
    private var isLocked = false
    private var zipDownloadTask: ZipDownloadTask? = null
    private var gifDrawable: GifDrawable? = null
    private var svgDownloadTask: SvgDownloadTask? = null
    private var bottomGifDrawable: GifDrawable? = null
    private var coloringSession: ColoringSession? = null
    private var svgObserverDisposable: Disposable? = null
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var progressBar: ProgressBar? = null
    private var scaleFactor: Float = 0f
    private var viewStub: ViewStub? = null
    private var tipTextView: TextView? = null
    private var countTextView: TextView? = null
    private var templateInfo: BeanResourceRelationTemplateInfo? = null
    private var lastClickTime: Long = 0
    private var isActive = false
    private var adPopup: PopupWindow? = null
    private var timer: Timer? = null
    private var colorCountMap = mutableMapOf<Int, Int>()
    private var colorIndexMap = mutableMapOf<Int, Int>()
    private var labelMap = mutableMapOf<Int, String>()
    private var rewardCategory: RewardCategory = RewardCategory.NONE
    private var baseZoom = 500f
    private var currentZoom = 500f
    private val drawInitViewModelLazy: Lazy<DrawInitViewModel>
    private val subscribedLazy: Lazy<Boolean>
    private val enterAdLazy: Lazy<Boolean>
    private var blendMode: PorterDuff.Mode? = null
    private var handlePaintMode = 0
    private var needcleanBitmap = false

    private fun setupShareViews() {
        // 初始化分享相关视图
        if (hintView == null) {
            // A ViewStub can only be inflated once, so the inflated root is cached and reused.
            hintView = findViewById<ViewStub>(R.id.share_vs).inflate()
        }
        findViewById<ImageView>(R.id.share_cancel_iv).setOnClickListener(this)
        findViewById<RippleView>(R.id.share_video_rv).setOnRippleCompleteListener(this)
        findViewById<RippleView>(R.id.save_album_rv).setOnRippleCompleteListener(this)
        findViewById<RippleView>(R.id.share_image_rv).setOnRippleCompleteListener(this)
        // Each setup hides the save message and stops any animation left on the save button.
        findViewById<AutofitTextView>(R.id.share_save_msg).visibility = View.GONE
        findViewById<RippleView>(R.id.save_album_rv).clearAnimation()
        findViewById<ConstraintLayout>(R.id.share_total_rl).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.share_image_iv).setOnClickListener(this)
        findViewById<RippleView>(R.id.share_image_rv).setOnClickListener(this)
        findViewById<RippleView>(R.id.save_album_rv).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.share_video_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.share_next_tv).setOnClickListener(this)
    }

    private fun animateViewOut(view: View?, duration: Long) {
        if (view == null) return
        // A zero duration hides the view at once, without animating.
        if (duration == 0L) {
            view.visibility = View.GONE
            return
        }
        // Slides the view down by its own full height (toYDelta 1 relative to self).
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        animation.duration = duration
        view.startAnimation(animation)
        view.visibility = View.GONE
    }

    private fun updateSubscriptionView(isSubscribed: Boolean) {
        // postInvalidate makes the view redraw with the new subscription state, and it can be
        // called from any thread.
        findViewById<PathProView>(R.id.path_view)?.setUserSubscription(isSubscribed)
        findViewById<PathProView>(R.id.path_view)?.postInvalidate()
    }

    /**
     * Only non-subscribers can get the entry interstitial, and only for unfinished templates
     * (isPainted other than 2) that are FREE_WITH_AD, LIMITED_FREE or flagged by
     * shouldShowEnterAd. The download or load below runs for everyone.
     */
    private fun initTemplateInfo(templateInfo: BeanResourceRelationTemplateInfo?) {
        // Non-subscribers may see an interstitial when entering an unfinished template
        if (!isSubscribed()) {
            if (templateInfo?.beanResourceContents?.payTypeCode == PayTypeCodes.FREE_WITH_AD
                || templateInfo?.beanResourceContents?.payTypeCode == PayTypeCodes.LIMITED_FREE
                || shouldShowEnterAd()
            ) {
                if (templateInfo?.beanTemplateInfo?.isPainted != 2) {
                    // adFreeEnterCount holds ad-free entries and only counts while adFreeEnterTime
                    // is today. For example, a count of 2 stamped today lets two entries skip the
                    // ad (2→1→0), and the next entry shows it.
                    if (AppInfoPrefs.adFreeEnterCount < 1) {
                        // "enter_pic" is the placement used when no interstitial position is
                        // supplied.
                        showInterstitialVideo(getInterstitialPosition() ?: "enter_pic")
                    } else if (AppInfoPrefs.adFreeEnterTime > 0L) {
                        if (CalendarUtils.isToday(AppInfoPrefs.adFreeEnterTime)) {
                            AppInfoPrefs.adFreeEnterCount = AppInfoPrefs.adFreeEnterCount - 1
                        } else {
                            // Credits stamped on an earlier day are dropped and this entry shows
                            // the ad. With a zero timestamp and a positive count, the ad is shown
                            // and the count is left unchanged.
                            AppInfoPrefs.adFreeEnterCount = 0
                            showInterstitialVideo(getInterstitialPosition() ?: "enter_pic")
                        }
                    } else {
                        showInterstitialVideo(getInterstitialPosition() ?: "enter_pic")
                    }
                }
            }
        }
        templateInfo?.beanResourceContents?.businessPackageId?.let { initBusinessPackage(it) }
        if (templateInfo != null) {
            // A template that is already on disk is loaded straight from its code, with no
            // download and no loading view.
            if (CommonUtils.isTemplateDownloaded(templateType, coloringSession != null)) {
                AppLogger.log("Color", "\u5df2\u4e0b\u8f7d\u6210\u529f")
                templateInfo.beanResourceContents?.contentSnapshot?.code?.let { loadTemplateCode(it) }
            } else if (templateType != null && templateType.startsWith("t")) {
                val code = templateInfo.beanResourceContents?.contentSnapshot?.code
                val resource = templateInfo.beanResourceContents?.contentSnapshot?.resource
                val callback = object : DownloadCallback {
                    override fun onFailure() {
                        // A failed download deletes the local <templateId>.zip, so no partial
                        // archive stays in filesDir.
                        val file = File(this@ColoringActivity.filesDir.absolutePath + "/" + this@ColoringActivity.getTemplateId() + ".zip")
                        if (file.exists()) {
                            file.delete()
                        }
                        // The zip callbacks leave views alone once the activity is invalid. The
                        // svg callbacks below make no such check.
                        if (CommonUtils.isActivityInvalid(this@ColoringActivity)) {
                            return
                        }
                        // Download callbacks switch to the UI thread before touching views.
                        this@ColoringActivity.runOnUiThread {
                            showErrorView()
                            Toast.makeText(this@ColoringActivity, com.painter.coloring.number.R.string.pares_svg_err, Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onStart() {
                        if (CommonUtils.isActivityInvalid(this@ColoringActivity)) {
                            return
                        }
                        this@ColoringActivity.runOnUiThread { showLoadingView() }
                    }

                    override fun onSuccess() {
                        // svgDone is marked before loading. Loading runs in lifecycleScope, so it
                        // is tied to this activity's lifecycle.
                        templateInfo.beanTemplateInfo?.svgDone = 1
                        this@ColoringActivity.lifecycleScope.launch {
                            templateInfo.beanResourceContents?.contentSnapshot?.code?.let { loadTemplateCode(it) }
                        }
                    }
                }
                // The task is kept in a field so it stays reachable after start().
                zipDownloadTask = ZipDownloadTask(this, code, resource, callback)
                zipDownloadTask?.start()
            } else {
                val absolutePath = filesDir.absolutePath
                val code = templateInfo.beanResourceContents?.contentSnapshot?.code
                val resource = templateInfo.beanResourceContents?.contentSnapshot?.resource
                val callback = object : DownloadCallback {
                    override fun onFailure() {
                        val file = File(this@ColoringActivity.filesDir.absolutePath + "/" + this@ColoringActivity.getTemplateId() + ".svg")
                        if (file.exists()) {
                            file.delete()
                        }
                        this@ColoringActivity.runOnUiThread {
                            showErrorView()
                            Toast.makeText(this@ColoringActivity, com.painter.coloring.number.R.string.pares_svg_err, Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onStart() {
                        this@ColoringActivity.runOnUiThread { showLoadingView() }
                    }

                    override fun onSuccess() {
                        templateInfo.beanTemplateInfo?.svgDone = 1
                        this@ColoringActivity.lifecycleScope.launch {
                            templateInfo.beanResourceContents?.contentSnapshot?.code?.let { loadTemplateCode(it) }
                        }
                    }
                }
                svgDownloadTask = SvgDownloadTask(absolutePath, code, resource, callback)
                svgDownloadTask?.start()
            }
        }
    }

    private fun showLottieAnimation(view: LottieAnimationView?) {
        view?.let {
            it.setClickable(true)
            it.visibility = View.VISIBLE
            it.n()
        }
    }

    private fun animateColorAll(l1: Long) {
        // The view is hidden first so the fade always starts from invisible.
        findViewById<CircleAllImageView>(R.id.svg_color_all).visibility = View.GONE
        ViewFadeUtils.fadeIn(findViewById<CircleAllImageView>(R.id.svg_color_all), l1)
    }

    private fun showLoadingView() {
        // The error and loading views are mutually exclusive.
        findViewById<ConstraintLayout>(R.id.error_view).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
    }

    private fun isSubscribed(): Boolean {
        return subscribedLazy.value
    }

    private fun isNotDefaultPayType(s: String?): Boolean {
        return s != PayTypeCodes.DEFAULT
    }

    private fun shouldShowEnterAd(): Boolean {
        return enterAdLazy.value
    }

    private fun showProgressOnly() {
        countTextView?.visibility = View.GONE
        tipTextView?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Fits the drawing between the title area and the ad area. For example, with a 1080 px wide
     * screen, an available height of 993 px and a ratio of 1, the width is 993 px, which fits, so
     * the horizontal margin is (1080-993)/2 = 43.5 px.
     */
    private fun fitPathToScreen(svgEntity: SvgEntity) {
        val svgRatio = svgEntity.width.toFloat() / svgEntity.height
        val titleHeightPx = DimenUtils.dpToPx(159f)
        val adHeightPx = CommonUtils.dpToPx(this@ColoringActivity, 180f) + findViewById<RelativeLayout>(R.id.banner_ad_rl).height
        var availableHeight = (TemplateSizes.screenHeight - titleHeightPx - adHeightPx).toFloat()
        var availableWidth = svgRatio * availableHeight

        var horizontalMargin = CommonUtils.dpToPx(this@ColoringActivity, 10f).toFloat()
        val screenWidth = TemplateSizes.screenWidth

        // If the ratio-based width overflows, the width becomes the screen width minus a 10 dp
        // margin on each side, and the height is recomputed from the ratio.
        if (availableWidth > screenWidth) {
            availableWidth = screenWidth - 2 * horizontalMargin
            availableHeight = availableWidth / svgRatio
        } else {
            horizontalMargin = (screenWidth - availableWidth) / 2
        }

        val pathProView = findViewById<PathProView>(R.id.path_view)
        val svgWidth = pathProView.getBW()
        // The zoom is the smaller of the two fit ratios, so the drawing fits both dimensions.
        val fitZoom = (availableWidth / svgWidth).coerceAtMost(availableHeight / svgWidth)

        // Centres the scaled drawing vertically below the title. With currentZoom equal to
        // baseZoom (both start at 500), the scale factor is 1.
        val verticalMargin = titleHeightPx + (availableHeight - svgWidth * fitZoom * currentZoom / baseZoom) / 2

        // Swipe painting is forced off unless the paint-mode switch is available.
        if (!hasPaintModeSwitch) {
            AppInfoPrefs.showSwipePaint = false
        }

        findViewById<PathProView>(R.id.path_view).setupDisplayParams(
            currentZoom / baseZoom,
            fitZoom,
            horizontalMargin,
            verticalMargin,
            availableWidth,
            availableHeight,
            AppInfoPrefs.showSwipePaint
        )
    }

    private fun showLightTip() {
        val tip = resources.getString(com.painter.coloring.number.R.string.light_text)
        showRewardNotReadyHint(tip)
    }

    //获取模板信息
    private fun requestTemplateData() {
        // lastClickTime is updated even when the request is skipped.
        lastClickTime = System.currentTimeMillis()
        val svgSource = getTemplatePath()
        if (svgSource != null) {
            // After the first request this flag stays set, because nothing in this method clears
            // it. Later calls return without requesting again.
            if (isAdShowing) {
                return
            }
            isAdShowing = true
            getDrawInitViewModel().requestTemplate(svgSource)
        }
    }

}
