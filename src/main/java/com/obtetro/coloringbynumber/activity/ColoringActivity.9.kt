package com.obtetro.coloringbynumber.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import ads.AdManager
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R as ArtR
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.appEnum.EditEvent
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.component.RewardCategory
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.ToastUtils
import com.obtetro.coloringbynumber.tools.ViewFadeUtils
import com.obtetro.coloringbynumber.tools.logTagged
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.painter.coloring.number.R
import com.priletec.ads.AdController
import me.grantland.widget.AutofitTextView
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.util.ArrayList

open class ColoringActivity : BaseActivity(), View.OnClickListener,
    AdController.RewardVideoStateStateListener, RippleView.OnRippleCompleteListener,
    AdController.VideoAdListener, OffsetChangeListener {
    private var scaleX = 0f
    private var adStatus = 0

    var picId: String? = null

    private var snackbar: Snackbar? = null
    private var isClickable = false
    var isCompleted = false

    var isLocked2 = false

    private var isFirstRun = false

    private var lastClickTime: Long = 0

    var bottomGifDrawable: GifDrawable? = null

    private var actionSaveRoot: View? = null

    private var hintView: View? = null

    private var sharepopup: PopupWindow? = null

    private var colorIndexMap = mutableMapOf<Int, Int>()

    private var colorProgressMap = mutableMapOf<Int, Int>()

    private var colorTextMap = mutableMapOf<Int, String>()

    private var colorNames = ArrayList<String>()

    private var colorValues = ArrayList<String>()

    private var rewardCategory = RewardCategory.NONE

    private var isSharing = false
    private var isPaintDone = false
    private var isAutoFill = false
    private var isEditMode2 = false
    private var rippleSave: RippleView? = null
    private var colorPanel: DownloadPopupWindow? = null
    private var isAdReady = false
    private var currentHintLevel = 0
    private var isColoringDone = false
    private var isRewardPending = false
    private var isWaterMaskShown = false
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    private var progressBar: ProgressBar? = null
    private var viewStub: ViewStub? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var editHintCount = 0
    private var templateInfo: BeanResourceRelationTemplateInfo? = null
    private var vibrator: Vibrator? = null
    private var isReplayMode = false
    private var isRecordingVideo = false

    /**
     * From API 26 this is a 200 ms one-shot with amplitude 15 on the 1–255 scale. Older versions
     * use the default amplitude. Nothing happens while vibrator is null.
     */
    fun vibrateDevice() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            vibrator?.vibrate(
                VibrationEffect.createOneShot(
                    200,
                    15
                )
            )
        } else {
            vibrator?.vibrate(200)
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_edit)
    }

    override fun onDataLoaded() {
        AppLogger.log(msg = "initData")
        AdController.instance().setRewardVideoStateStateListener(this)
        isLocked2 = AdManager.getInstance().isRewardAdReady(this)
        // Without an image path or a template path there is nothing to draw. The reward listener
        // and isLocked2 are still set before this early return.
        if (getImagePath().isNullOrEmpty() && getTemplatePath().isNullOrEmpty()) {
            showErrorView()
            return
        }
        requestTemplateData()

        getBannerViewModel().getWaterMaskInfo().observe(this) { bean ->
            applyWaterMaskInfo(this, bean)
        }

        getGoodsBoughtViewModel().goodsBoughtLiveData.observe(this) {
            // Only the hint product changes the hint count. The badge is shown only for a positive
            // count, a non-subscriber (subStatus != 1) and when no dialog is open.
            if (it.first == "com.paint.ly.colorbynumber.hint") {
                setPaintCount(this, it.second.goodsNum)
                if (getPaintCount(this) > 0 && AppInfoPrefs.subStatus != 1) {
                    if (!isShowingDialog(this)) {
                        findViewById<AppCompatTextView>(ArtR.id.tvHintNum)?.visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(ArtR.id.tvHintNum)?.text =
                            getPaintCount(this).toString()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.id_back -> {
                if (findViewById<AppCompatTextView>(ArtR.id.svg_color_done)?.visibility == View.VISIBLE) {
                    // When the done marker is visible, the purchase handler is called with 0
                    // before leaving.
                    handleProductPurchase(0L)
                }

                // Back is ignored while an ad is on screen: this return comes before release() and
                // finish(), so the page stays open.
                if (isAdShowing()) return

                if (!isSubscribed() && isEditMode2 && !isAdReady) {
                    // pageMode goes up on every qualifying exit and is checked before the
                    // increment, so quit_pic is tracked on the first of every three such exits
                    // (pageMode 0, 3, 6 and so on).
                    if (App.instance.pageMode % 3 == 0) {
                        trackPageEvent("quit_pic", true)
                    }
                    App.instance.pageMode++
                }

                AdManager.getInstance().release()
                finish()
            }

            R.id.ivUseHint -> {
                if (isSharing) return
                // While isAdReady is set, hints are free: the block is focused without touching
                // any count.
                if (isAdReady) {
                    findViewById<PathProView>(ArtR.id.path_view)?.focusSelectedBlock()
                    return
                }
                // Bought hints in currentHintLevel are used before free hints or ads. Each one
                // used is written back through updateGoodsNum, so the stored goods count matches
                // the badge.
                if (currentHintLevel > 0) {
                    currentHintLevel -= 1
                    findViewById<PathProView>(ArtR.id.path_view)?.focusSelectedBlock()
                    findViewById<AppCompatTextView>(ArtR.id.tvHintNum).text =
                        "$currentHintLevel"
                    getGoodsBoughtViewModel().updateGoodsBought("com.paint.ly.colorbynumber.hint", currentHintLevel)
                    return
                }
                isCompleted = false
                updateToolbar(false)
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_TOP

                // Subscribers get editHintCount reset to 3 on every tap and never have it
                // decremented, so the ad branch below never runs for them.
                if (AppInfoPrefs.subStatus == 1) {
                    editHintCount = 3
                }
                // With no free hints left, the tap opens the reward flow instead of revealing a
                // block. The event name ends in "_gray" when no reward ad is ready yet.
                if (editHintCount <= 0) {
                    if (AdManager.getInstance().isRewardAdReady(this)) {
                        CommonUtils.logAdEvent(this, "ad_get_hint")
                        CommonUtils.logFacebookEvent(this, "ad_get_hint")
                    } else {
                        CommonUtils.logAdEvent(this, "ad_get_hint_gray")
                        CommonUtils.logFacebookEvent(this, "ad_get_hint_gray")
                    }
                    trackEvent(EditEvent.GET_HINT_1)
                    EventUtils.trackRewardTrigger(this, "remind")
                    showLightTip()
                    EventUtils.trackRewardLocation("reward_open", "remind")
                    return
                }
                if (AppInfoPrefs.subStatus != 1) {
                    editHintCount--
                }
                // The count is saved before path_view is looked up, so a hint is used up even if
                // the view is missing.
                AppInfoPrefs.mPaintColorHintCount = editHintCount
                findViewById<PathProView>(ArtR.id.path_view)?.let {
                    it.focusSelectedBlock()
                    CommonUtils.logAdEvent(this, "use_hint")
                    CommonUtils.logFacebookEvent(this, "use_hint")
                    trackEvent(EditEvent.USE_HINT)
                    SpecialEventManager.onHintUsed(this)

                    // The hint_used user property is raised only when path_view exists.
                    userProperty?.let { userProperty ->
                        userProperty.hint_used += 1
                        EventUtils.setUserProperties(this, "hint_used", userProperty.hint_used)
                    }
                }
                findViewById<AppCompatTextView>(ArtR.id.tvHintNum).text = "$editHintCount"

                // When the last free hint is used, the badge shows "AD" only if a reward ad is
                // ready to refill it. Otherwise the hint UI is set to the no-ad state.
                if (editHintCount == 0) {
                    if (AdManager.getInstance().isRewardAdReady(this)) {
                        findViewById<AppCompatTextView>(ArtR.id.tvHintNum).text = "AD"
                        updateUiState(true, true)
                    } else {
                        updateUiState(false, false)
                    }
                }
                // paintlyInfo keeps the same count as the prefs.
                paintlyInfo?.editHintCount = editHintCount
            }

            R.id.remove_water_mark_rl -> {
                CommonUtils.logAdEvent(this, "ad_get_reward_wm")
                CommonUtils.logFacebookEvent(this, "ad_get_reward_wm")
                EventUtils.trackRewardTrigger(this, "watermark")
                rewardCategory = RewardCategory.WATER_MARK
                showProgressOnly()
                showLightTip()
                EventUtils.trackRewardLocation("reward_open", "watermark")
            }

            R.id.remove_water_mark_dismiss_iv -> {
                // The close event is logged only while the progress bar is visible. The popup is
                // dismissed either way.
                progressBar?.apply {
                    if (visibility == View.VISIBLE) {
                        CommonUtils.logAdEvent(this@ColoringActivity, "ad_get_reward_wm_close")
                        CommonUtils.logFacebookEvent(
                            this@ColoringActivity,
                            "ad_get_reward_wm_close"
                        )
                    }
                }
                dismissHintPopup()
            }

            R.id.ivRemoveAdv -> {
                AllGoodsActivity.start(this, "editpage")
            }

            R.id.btn_try_again -> {
                AppLogger.log("Coloring", "try again")
                initTemplateInfo(templateInfo)
            }

            R.id.share_social_rl -> {
                CommonUtils.logAdEvent(this, "use_tap_banner_social")
                CommonUtils.logFacebookEvent(this, "use_tap_banner_social")
                val socialUrl = "https://www.facebook.com/example-page/?epa=SEARCH_BOX"
                CommonUtils.shareToSocialApp(this, "fb", socialUrl)
            }

            R.id.share_next_tv -> {  //Continue pic
                if (isAutoFill) {
                    trackPageEvent("continue_pic", true)
                }
                trackEvent(EditEvent.TAP_NEXT)
                releaseResources()
                AdManager.getInstance().release()
                finish()
            }

            R.id.share_cancel_iv -> {
                releaseResources()
                AdManager.getInstance().release()
                finish()
            }

            R.id.win_award_in_action_work_copy -> {
                EventUtils.trackEvent(this, "copy_id")
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The copied text is the copy_content string filled with the saved product id and
                // the package name.
                clipboard.text = getString(
                    R.string.copy_content,
                    AppInfoPrefs.saveCurPaintProductId,
                    "com.painter.coloring.number"
                )
                ToastUtils.showToast("Copy successfully!")
            }

            R.id.btnScale -> {
                    val pathView = findViewById<PathProView>(ArtR.id.path_view)
                    pathView.runColorAnimation()

            }

        }
    }

    /**
     * The ripple view is kept so the save can continue after the storage permission check.
     */
    override fun onComplete(rippleView: RippleView?) {
        rippleSave = rippleView
        checkStoragePermission()
    }

    fun saveVideoProgress(value: Int) {
        logTagged("Save Video Progress", "ActivityColor")
        colorPanel?.setVideoProgress(value)
    }

    fun saveVideoError() {
        logTagged("Save Video Error", "ActivityColor")
        isRecordingVideo = false
        // Failure UI goes through message 158 so the progress reset and toast run in
        // onHandleMessage. isRecordingVideo is cleared first so another recording can start.
        handler.sendEmptyMessage(158)
    }

    fun saveVideoSuccess() {
        logTagged("Save Video Success", "ActivityColor")
        EventUtils.trackEvent(this, "success_save", "type", "video")

        isRecordingVideo = false
        colorNames.clear()
        colorValues.clear()
        // The two lists run in parallel, one holding file paths and the other MIME types. They are
        // cleared first so only the new video is offered. For example, picId "42" gives the file
        // "42.mp4".
        val videoFile = File(ImageStorageUtils.getMoviesFilesPath(this, "${picId}.mp4"))
        colorNames.add(videoFile.absolutePath)
        colorValues.add("video/mp4")
        initColorSelector()
        // Message 135 either shares the video or reports the save.
        handler.sendEmptyMessage(135)
    }

    /**
     * Message codes: 156 restarts after editing, 137 shows the end layout, 148 and 143 hide and
     * show the hint popup, 153 hides the reward-not-ready hint, 158 and 135 report video save
     * failure and success, 159 and 160 hide the two GIFs.
     */
    override fun onHandleMessage(msg: Message) {
        when (msg.what) {

            // Start sharing after editing
            156 -> {
                AppLogger.log("Color", "Handler EDIT_START_SHARE")
                isColoringDone = false
                restartTimer()
            }

            // Show the share or action layout
            137 -> {
                AppLogger.log("Color", "show Share Start")
                EventUtils.trackEvent(this, "ending_page")
                // A non-null hintView selects the share layout and a null one falls back to the
                // action layout. If both are null, message 137 does nothing.
                hintView?.let {
                    findViewById<ConstraintLayout>(ArtR.id.share_total_rl)
                        .setPadding(0, 0, 0, CommonUtils.dpToPx(this, 30f))
                    isClickable = true

                    // A global layout listener runs on every layout pass until it is removed. It
                    // is kept in layoutListener so it can be removed, and it lets the layout be
                    // shown once sizes are known.
                    val listener =
                        ViewTreeObserver.OnGlobalLayoutListener {
                            showShareLayout(this)
                        }
                    layoutListener = listener
                    findViewById<ConstraintLayout>(ArtR.id.edit_total_layout).viewTreeObserver.addOnGlobalLayoutListener(
                        listener
                    )

                    // Only views that are currently visible are faded out.
                    if (findViewById<ImageView>(ArtR.id.id_back).visibility == View.VISIBLE) {
                        ViewFadeUtils.fadeOut(
                            findViewById<ImageView>(ArtR.id.id_back),
                            1000
                        )
                    }
                    if (findViewById<ConstraintLayout>(ArtR.id.clDrawStarLevel).visibility == View.VISIBLE) {
                        ViewFadeUtils.fadeOut(
                            findViewById<ConstraintLayout>(ArtR.id.clDrawStarLevel),
                            1000
                        )
                    }

                    animateViewOut(findViewById<BaseColorListView>(ArtR.id.svg_color_list_view), 1000)
                    animateViewOut(findViewById<RelativeLayout>(ArtR.id.banner_ad_rl), 1000)

                    startSlideInAnimation(
                        findViewById<View>(ArtR.id.share_total_rl) as ConstraintLayout,
                        1000
                    )

                    ViewFadeUtils.fadeIn(findViewById<ImageView>(ArtR.id.share_cancel_iv), 1000)

                    hideHintGif()
                    hideTopGif()
                } ?: run {
                    actionSaveRoot?.let {
                        findViewById<ConstraintLayout>(ArtR.id.action_total_cl)
                            .setPadding(0, 0, 0, CommonUtils.dpToPx(this, 30f))
                        isClickable = true

                        val listener =
                            ViewTreeObserver.OnGlobalLayoutListener {
                                showActionLayout(this)
                            }
                        layoutListener = listener
                        findViewById<ConstraintLayout>(ArtR.id.edit_total_layout).viewTreeObserver.addOnGlobalLayoutListener(
                            listener
                        )

                        if (findViewById<ImageView>(ArtR.id.id_back).visibility == View.VISIBLE) {
                            ViewFadeUtils.fadeOut(
                                findViewById<ImageView>(ArtR.id.id_back),
                                1000
                            )
                        }
                        findViewById<TextView>(ArtR.id.activity_in_action_title).visibility = View.VISIBLE

                        animateViewOut(
                            findViewById<BaseColorListView>(ArtR.id.svg_color_list_view),
                            1000
                        )
                        animateViewOut(findViewById<RelativeLayout>(ArtR.id.banner_ad_rl), 1000)

                        startSlideInAnimation(
                            findViewById<View>(ArtR.id.action_total_cl) as ConstraintLayout,
                            1000
                        )

                        ViewFadeUtils.fadeIn(findViewById<ImageView>(ArtR.id.share_cancel_iv), 1000)


                        hideHintGif()
                        hideTopGif()
                    }
                }
            }

            // Hide the hint popup
            148 -> {
                sharepopup?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                // findViewById returns null when the current layout has no such view, so the popup
                // animation is changed only when it exists.
                if (findViewById<LottieAnimationView>(ArtR.id.popup_hint_animation_view) != null) {
                    findViewById<LottieAnimationView>(ArtR.id.popup_hint_animation_view).visibility =
                        View.GONE
                    findViewById<LottieAnimationView>(ArtR.id.popup_hint_animation_view).isClickable =
                        false
                }
            }

            // Show the hint popup
            143 -> {
                isFirstRun = true
                showLottieAnimation(findViewById<LottieAnimationView>(ArtR.id.popup_hint_animation_view))
            }

            145 -> {
                updateToolbar(true)
            }

            142 -> {
                resetTickCount()
            }

            // Hide the "reward not ready" hint
            153 -> {
                // Hidden only when the view exists and is visible.
                if (findViewById<AutofitTextView>(ArtR.id.reward_not_ready_hint_tv) != null && findViewById<AutofitTextView>(
                        ArtR.id.reward_not_ready_hint_tv
                    ).visibility == View.VISIBLE
                )
                    findViewById<AutofitTextView>(
                        ArtR.id.reward_not_ready_hint_tv
                    )?.visibility =
                        View.GONE
            }

            // Saving the video failed
            158 -> {
                colorPanel?.resetVideoProgress()
                Toast
                    .makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
            }

            // Saving the video succeeded
            135 -> {
                // With a watermark shown, a successful save goes straight to sharing. Otherwise
                // the panel's own saved hint is preferred, and the toast appears only when the
                // panel is absent or did not show one.
                if (isWaterMaskShown) {
                    shareWork()
                } else {
                    if (colorPanel?.showSavedHint() != true) {
                        (Toast.makeText(
                            this@ColoringActivity,
                            getString(R.string.saved),
                            Toast.LENGTH_SHORT
                        )).show()
                    }
                }
            }

            159 -> {
                hideHintGif()
            }

            160 -> {
                hideTopGif()
            }
        }
    }

    /**
     * A finished reward video grants exactly one free hint. The badge is not updated here.
     */
    override fun omComplete() {
        EventUtils.trackRewardWithPicId("reward_impression", "remind", picId)
        EventUtils.trackRewardLocation("reward_callback", "remind")
        editHintCount++
        val rewardedTv: TextView = findViewById(ArtR.id.tip_success_tv)

        animateShowView(rewardedTv, 1)
    }
}
