package com.obtetro.coloringbynumber.activity

import android.graphics.PointF
import android.os.Vibrator
import android.view.View
import android.view.ViewStub
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.appEnum.EditEvent
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.MediaScanHelper
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.tools.logTagged
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.CircleAllImageView
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.FreeColoringPopWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.obtetro.coloringbynumber.viewModel.DrawInitViewModel
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel
import com.priletec.ads.AdController
import app.glide.api.TemplateSizes
import svg.SvgEntity
import coloring.ColoringController
import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import net.center.blurview.ShapeBlurView
import pl.droidsonroids.gif.GifDrawable

open class ColoringActivity : BaseActivity(), View.OnClickListener, AdController.RewardVideoStateStateListener,
    RippleView.OnRippleCompleteListener, AdController.VideoAdListener, OffsetChangeListener {

    // ── State fields ──────────────────────────────────────────────────────────────

    private var isFirstRun = false
    private var isCustomColorMode = false
    private var coloringHelper: ShareHelper? = null
    private var rippleSave: RippleView? = null
    private var colorPanel: DownloadPopupWindow? = null
    private var snackbar: Snackbar? = null
    private var hasPaintModeSwitch = false
    private var isHintShown = false
    private var currentHintLevel: Int = 0
    private var level: Int = 0
    private var completedCount: Int = 0
    private var isShareVisible = false
    private var picId: String? = null
    private var isDataLoaded = false
    private var gifDrawable: GifDrawable? = null
    private var coloringController: ColoringController? = null
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var isWaterMaskShown = false
    private var layoutChangeListener: View.OnLayoutChangeListener? = null
    /**
     * Holds the hint target's x position captured after layout, with scaleFactor holding its y. 0f
     * means nothing has been captured yet.
     */
    private var scaleX: Float = 0f
    private var scaleFactor: Float = 0f
    private var viewStub: ViewStub? = null
    private var colorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var completedColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var lastClickTime: Long = 0
    private var hintPopup: PopupWindow? = null
    private var vibrator: Vibrator? = null
    private var tipPopup: PopupWindow? = null
    private var colorListLoader: MediaScanHelper? = null
    private var currentProgress: Int = 0
    private var blurView: ShapeBlurView? = null
    private var isRecordingVideo = false
    private var handlerTask: TimerTask? = null
    private var handlerTimer: Timer? = null
    private var countdownProgress: Int = 0
    private var freeColoringPopWindow: FreeColoringPopWindow? = null
    private var isAdReady = false
    private var colorNames = ArrayList<String>()
    private var colorValues = ArrayList<String>()
    private var initialWidth: Float = 500f
    private var initialHeight: Float = 500f

    private val activityViewModel: String by lazy { "" }

    private val svgOriginProvider: String by lazy { "" }

    private val myOriginProvider: String by lazy { "" }

    private val cachedLazy: String by lazy { "" }

    private val colorCoroutineScopeB: String by lazy { "" }
    private val adFreeLazy: String by lazy { "" }

    private val goodsBoughtViewModelLazy: GoodsBoughtViewModel by viewModels()
    private val drawInitViewModelLazy: DrawInitViewModel by viewModels()

    private var touchPoint = PointF()

    private var isPathLoading = false

    // ── Lifecycle helpers ─────────────────────────────────────────────────────────

    private fun onColorAllClick(view: View) {
        // Taps are ignored until the completed color list exists.
        if (completedColorList == null) return
        // A second tap only deselects. The list animation runs only when selecting.
        if (findViewById<CircleAllImageView>(R.id.svg_color_all).isSelected) {
            findViewById<CircleAllImageView>(R.id.svg_color_all).isSelected = false
            findViewById<CircleAllImageView>(R.id.svg_color_all).invalidate()
            return
        }
        animateColorListView(
            findViewById<ConstraintLayout>(R.id.rl_svg_color_list_view)
        )
        findViewById<CircleAllImageView>(R.id.svg_color_all).isSelected = true
        findViewById<CircleAllImageView>(R.id.svg_color_all).invalidate()
    }

    private fun animateShowView(view: TextView, index: Int) {
        layoutChangeListener = View.OnLayoutChangeListener { anchorView,
                                                              left, top, right, bottom,
                                                              oldLeft, oldTop, oldRight, oldBottom ->
            onTargetLayoutChanged(
                view, index, anchorView,
                left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom
            )
        }
        // A target whose captured x is exactly 0 also takes this branch and waits for another
        // layout pass.
        if (scaleX == 0f) {
            //首次需等待布局完成后获取坐标
            view.addOnLayoutChangeListener(layoutChangeListener)
        } else {
            view.x = scaleX
            view.y = scaleFactor
            // Resets the view's own scale properties, which are separate from the activity fields
            // read just above.
            view.scaleX = 1f
            view.scaleY = 1f
            animateHintAdd(view, index)
        }
        view.visibility = View.VISIBLE
    }

    private fun showFinishAnimation() {
        // Returns while the animation is already showing so a running one is not restarted.
        if (findViewById<LottieAnimationView>(R.id.animViewColorFinish).visibility == View.VISIBLE) return
        // A zero or negative touch coordinate would put the guidelines at or past the screen edge,
        // so the animation is skipped.
        if (touchPoint.x <= 0 || touchPoint.y <= 0) return

        val glHorizontal = findViewById<Guideline>(R.id.glHorizontal)
        val glParams = glHorizontal.layoutParams as ConstraintLayout.LayoutParams
        val screenHeight = TemplateSizes.screenHeight
        // The guideline position is a fraction of the screen height. For example, a touch at y =
        // 960 on a 1920 px screen gives 0.5.
        glParams.guidePercent = touchPoint.y / screenHeight
        glHorizontal.layoutParams = glParams

        val glVertical = findViewById<Guideline>(R.id.glVertical)
        val glVParams = glVertical.layoutParams as ConstraintLayout.LayoutParams
        val screenWidth = TemplateSizes.screenWidth
        glVParams.guidePercent = touchPoint.x / screenWidth
        glVertical.layoutParams = glVParams
        findViewById<LottieAnimationView>(R.id.animViewColorFinish).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.animViewColorFinish).n()
    }

    private fun shareWork() {
        if (coloringHelper == null) {
            coloringHelper = ShareHelper()
        }
        val videoFile = File(ImageStorageUtils.getVideoPath(this, picId + ".mp4"))
        val imageFile = File(ImageStorageUtils.getImagePath(this, picId + ".jpg"))
        // Counts as exported only when both the video and the image exist.
        val hasExported = videoFile.exists() && imageFile.exists()
        if (rippleSave != null) {
            val viewId: Int? = rippleSave!!.id
            if (viewId != null && viewId == com.painter.coloring.number.R.id.share_image_rv) {
                //分享图片
                if (imageFile.exists()) {
                    if (coloringHelper != null) {
                        coloringHelper!!.share(
                            this, getString(com.painter.coloring.number.R.string.tell_friend_text), getString(
                                com.painter.coloring.number.R.string.tell_friend_text
                            ), imageFile.absolutePath, "image"
                        )
                    }
                    trackEvent(EditEvent.ENTER_SHARING_IMAGE)
                    trackEvent(EditEvent.TAP_SHARE)
                } else {
                    // With no image yet, it saves first and passes shareAfterSave so sharing can
                    // follow the save.
                    saveTemplateToAlbum(shareAfterSave = true)
                }
            } else if (viewId != null && viewId == com.painter.coloring.number.R.id.share_video_rv) {
                if (videoFile.exists()) {
                    if (coloringHelper != null) {
                        coloringHelper!!.share(
                            this, getString(com.painter.coloring.number.R.string.tell_friend_text),
                            getString(com.painter.coloring.number.R.string.tell_friend_text),
                            videoFile.absolutePath, "video"
                        )
                    }

                    trackEvent(EditEvent.ENTER_SHARING_VIDEO)
                    trackEvent(EditEvent.TAP_SHARE)
                } else {
                    // Passing true sets isWaterMaskShown before recording starts.
                    saveVideo(true)
                }
            } else {
                // For any other button, if both files exist only the saved message is shown.
                // Otherwise the popup is told which of the two files already exist.
                if (hasExported) {
                    if (findViewById<AutofitTextView>(R.id.share_save_msg) != null) {
                        findViewById<AutofitTextView>(R.id.share_save_msg).visibility = View.VISIBLE
                    }
                } else {
                    if (colorPanel != null) {
                        colorPanel!!.show(
                            findViewById<ViewStub>(
                                R.id.share_vs
                            ), imageFile.exists(), videoFile.exists()
                        )
                    }
                }
            }
        }
    }

    private fun onTargetLayoutChanged(
        view: TextView,
        index: Int,
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        scaleX = v.x
        scaleFactor = v.y
        // Removed after the first callback so later layout passes do not store new coordinates or
        // restart the animation.
        view.removeOnLayoutChangeListener(layoutChangeListener)
        animateHintAdd(view, index)
    }

    private fun resetTickCount() {
        countdownProgress = 0
    }

    private fun restartTimer() {
        // Clears any running timer first so the delayed message is the only pending tick.
        cancelTimer()
        handler.sendEmptyMessageDelayed(137, 150L)
    }

    private fun requestCanvasSizeBanner() {
        // Returns without a request when the path view or its canvas size is absent.
        val rawCanvasSize = findViewById<PathProView>(R.id.path_view)?.canvasSize ?: return
        // The water mask info is requested only until it has been received.
        if (waterMaskInfo == null) {
            bannerViewModel.requestActWaterMaskInfo(cacheDir, rawCanvasSize.first, rawCanvasSize.second)
        }
    }

    private fun initPathProgress() {
        // isDataLoaded makes the offset apply only once, and only after the path view reports a
        // modification.
        if (findViewById<PathProView>(R.id.path_view) == null || isDataLoaded) return

        if (findViewById<PathProView>(R.id.path_view).isModified()) {
            isDataLoaded = true
            // Fraction of the level that is completed. For example, 3 of 12 gives 0.25.
            val pathProgress = completedCount.toFloat() / level
            findViewById<PathProView>(R.id.path_view).applyOffset(pathProgress)
        }
    }

    /**
     * Can be called when nothing is scheduled. Both references are nulled so later checks see no
     * timer.
     */
    private fun cancelTimer() {
        if (handlerTask != null) {
            handlerTask!!.cancel()
        }
        handlerTask = null
        if (handlerTimer != null) {
            handlerTimer!!.cancel()
        }
        handlerTimer = null
    }

    private fun setupDoneButton() {
        if (viewStub != null) {
            if (findViewById<AppCompatTextView>(R.id.svg_color_done) != null) {
                findViewById<AppCompatTextView>(R.id.svg_color_done).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.svg_color_done).setOnClickListener { view: View -> onDoneClick(view) }
            }
        }
    }

    private fun saveVideo(shown: Boolean = false) {
        isWaterMaskShown = shown
        logTagged("Save Video Start", "ActivityColor")
        if (findViewById<PathProView>(R.id.path_view) != null) {
            // The recording flag is set before prepareDrawing is called.
            isRecordingVideo = true
            findViewById<PathProView>(R.id.path_view).prepareDrawing()
        }
    }

    private fun onDoneClick(view: View) {
        // The complete dialog is shown after a 1000 ms delay.
        scheduleCompleteDialog(1000L)
    }

    /** 将进度转换为百分比文字，接近 0 或 100 时分别显示 1 和 99 */
    private fun formatProgressPercent(progress: Float): String {
        // Values just above 0 show "1" and values from 0.99 up to just below 1 show "99", so only
        // exactly 0 and exactly 1 read "0" and "100". For example, 0.004 gives "1" rather than
        // "0", and 0.995 gives "99" although 99.5 would round to 100.
        return if (progress > 0f && progress < 0.01f) {
            "1"
        } else if (progress >= 0.99f && progress < 1f) {
            "99"
        } else {
            (progress * 100).roundToInt().toString()
        }
    }

    private fun initColorSelector() {
        if (colorListLoader == null) {
            colorListLoader = MediaScanHelper(this, colorNames, colorValues)
        }
        colorListLoader?.connectScanner()
    }

    private fun showCompleteDone() {
        if (viewStub != null) {
            if (findViewById<AppCompatTextView>(R.id.svg_color_done) != null) {
                findViewById<AppCompatTextView>(R.id.svg_color_done).visibility = View.VISIBLE
                // This wires the same done button as setupDoneButton, but to the upload path
                // instead of the complete dialog.
                R.id.svg_color_done.also {
                    findViewById<AppCompatTextView>(it).setOnClickListener { view ->
                        onUploadClick(view)
                    }
                }
            }
        }
    }

    /**
     * Returns -2 when colorInfoList is null and -1 when it is empty. Otherwise it returns the
     * entry whose colorId equals index + 1, or, when none matches, the first entry after scrolling
     * the list back to the top.
     */
    private fun selectNextColorId(index: Int): Int {
        val colorList = colorInfoList ?: return -2
        // An empty list means every color is done, so the code below runs the completion flow
        // before returning -1.
        if (colorList.size != 0) {
            for (i in 0 until colorList.size) {
                if (colorList[i].colorId == index + 1) {
                    return colorList[i].colorId
                }
            }
            if (findViewById<BaseColorListView>(R.id.svg_color_list_view) != null) {
                findViewById<BaseColorListView>(R.id.svg_color_list_view).scrollToPosition(0)
            }
            return colorList[0].colorId
        }

        CommonUtils.logAdEvent(this, "fu_eidtor_2_share")
        CommonUtils.logFacebookEvent(this, "fu_eidtor_2_share")
        AppLogger.log("Color", "selectNextColorId finish")
        // Subscribers get the done button wired to upload. On a first run the button opens the
        // complete dialog and the path view is marked finished. All other cases schedule the
        // dialog after 1000 ms.
        if (isSubscribed()) {
            showCompleteDone()
        } else if (isFirstRun) {
            setupDoneButton()
            if (findViewById<PathProView>(R.id.path_view) != null) {
                findViewById<PathProView>(R.id.path_view).setFinish(true)
            }
        } else {
            scheduleCompleteDialog(1000L)
        }
        return -1
    }

    private fun onUploadClick(v: View) {
        // isShareVisible marks an upload in progress. It is set before launching, so repeat taps
        // show the toast instead of starting another upload.
        if (isShareVisible) {
            Toast.makeText(this, "Uploading, please wait", Toast.LENGTH_SHORT).show()
            return
        }
        isShareVisible = true
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
        lifecycleScope.launch {
            uploadImage(this@ColoringActivity)
        }
    }

    // ── Public methods called from other callbacks in the class ──────────────────

    fun setShareHelper(shareHelper: ShareHelper) { this.coloringHelper = shareHelper }

    open fun setTaskData(taskData: ColoringController) { this.coloringController = taskData }

    fun setGifDrawable(drawable: GifDrawable) { gifDrawable = drawable }

    fun hideLoading() {
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
    }
}
