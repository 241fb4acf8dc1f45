package com.obtetro.coloringbynumber.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.os.Vibrator
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.adapter.ColorAdapter
import com.obtetro.coloringbynumber.adapter.PaintFinishColorAdapter
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.component.RewardCategory
import com.obtetro.coloringbynumber.net.SvgDownloadTask
import com.obtetro.coloringbynumber.net.ZipDownloadTask
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.MediaScanHelper
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.FreeColoringPopWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.obtetro.coloringbynumber.viewModel.BannerInfoActViewModel
import com.obtetro.coloringbynumber.viewModel.DrawInitViewModel
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel
import com.priletec.ads.AdController
import svg.SvgEntity
import io.reactivex.disposables.Disposable
import net.center.blurview.ShapeBlurView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import coloring.ColoringController
import coloring.ColoringSession
import paytype.PayTypeCodes
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class ColoringActivity : BaseActivity(), View.OnClickListener,
    AdController.RewardVideoStateStateListener, RippleView.OnRippleCompleteListener,
    AdController.VideoAdListener, OffsetChangeListener {

    /**
     * Extras are read lazily, on first access rather than while the activity is constructed. A
     * missing string extra yields null.
     */
    private val mSvgPath: String? by lazy {
        intent.getStringExtra("svg_path")
    }
    private val mSvgOrigin: String? by lazy {
        intent.getStringExtra("svg_origin")
    }
    private val myOrigin: String? by lazy {
        intent.getStringExtra("my_origin")
    }
    private val mDataId: String? by lazy {
        intent.getStringExtra("svg_data_id")
    }

    /**
     * A missing boolean extra defaults to false.
     */
    private val isActivity: Boolean by lazy {
        intent.getBooleanExtra("is_activity_pic", false)
    }

    private val isRewardAgain: Boolean by lazy {
        intent.getBooleanExtra("reward_again", false)
    }

    private val bannerInfoActViewModel by viewModels<BannerInfoActViewModel>()
    private val goodsBoughtViewModel by viewModels<GoodsBoughtViewModel>()
    private val drawInitViewModel by viewModels<DrawInitViewModel>()

    private var colorAdapter: ColorAdapter? = null
    private var colorPalette: PaintFinishColorAdapter? = null
    private var isDrawing = false

    private var currentProgress: Int = 0

    private var isSaving = false
    private var isCanvasReady = false

    private var isDataLoaded = false

    private var isShareVisible = false
    private var isFirstLoad = false

    private var svgSource: String? = null

    private var coloringHelper: ShareHelper? = null
    private var adHelper: SvgDownloadTask? = null

    private var isSharing = false
    private var isAdReady = false
    private var isAdShowing = false

    private var blendMode = PorterDuff.Mode.SCREEN
    private val measureTextPaint by lazy { Paint() }

    private var layoutManager: LinearLayoutManager? = null
    private var colorListView: BaseColorListView? = null

    private var isEditMode = false
    private var isEditMode2 = false
    private var colorNames = ArrayList<String>()
    private var colorValues = ArrayList<String>()
    private var colorCountMap = mutableMapOf<Int, Int>()
    private var colorIndexMap = mutableMapOf<Int, Int>()
    private var labelMap = mutableMapOf<Int, String>()
    private var isCustomColorMode = false
    private var isClickable = true
    private var isDirty = false
    private var isColoringDone: Boolean = false
    private var isHintShown = false
    private var snackbar: Snackbar? = null
    private var level: Int = 0

    private var completedCount = 0

    private var hasEnteredEditor = false

    private var adController: ColoringSession? = null
    private var isCompleted = false
    private var rewardCategory: RewardCategory = RewardCategory.NONE
    private var picId: String? = null
    private var isLocked2 = false
    private var adConfig: ZipDownloadTask? = null
    private var coloringController: ColoringController? = null

    private var countdownSubscription: Disposable? = null

    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var isWaterMaskShown: Boolean = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var isSliding = false

    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    private var isHintPopEdit = false
    private var popupWindow: PopupWindow? = null
    private var touchSlop: Int = 0
    private var rippleSave: RippleView? = null

    private var custom = false
    private var pendingColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var height = 0

    private var progressBar: ProgressBar? = null
    private var countTextView: TextView? = null
    private var viewStub: ViewStub? = null
    private var tipTextView: TextView? = null

    private var hintCountMap: HashMap<Int, Int>? = null

    private var editHintCount = 0

    private var currentHintLevel = 0
    private var hasPaintModeSwitch = false
    private var actionSaveRoot: View? = null
    private var templateInfo: BeanResourceRelationTemplateInfo? = null

    private var hintView: View? = null

    private var gifDrawable: GifDrawable? = null
    private var bottomGifDrawable: GifDrawable? = null

    private var touchPoint: PointF = PointF()
    private var colorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var completedColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null

    private var lastColorId: Int = Int.MIN_VALUE

    /**
     * Both zoom values start at 500 and can be replaced through the companion setters.
     */
    private var baseZoom = 500F
    private var maxScale = 500F

    private var lastClickTime: Long = 0

    private var colorListLoader: MediaScanHelper? = null

    private var colorPanel: DownloadPopupWindow? = null
    private var isActive = false
    private var hintPopup: PopupWindow? = null
    private var hintTimer: Timer? = null
    private var hintTask: TimerTask? = null
    private var adPopup: PopupWindow? = null
    private var sharepopup: PopupWindow? = null
    private var freeColoringPopWindow: FreeColoringPopWindow? = null
    private var vibrator: Vibrator? = null
    private var downloadProgress = 0

    private var scaleX = 0F
    private var scaleFactor = 0F

    private var blurView: ShapeBlurView? = null

    private var isHintPopEdit2 = false

    private var currentColorId2 = 0
    private fun showShareLayout() {
        // Height is 0 until the panel has been laid out. Returning early leaves layoutListener
        // registered, so this runs again on the next layout pass instead of fitting the drawing to
        // a zero size.
        if (findViewById<ConstraintLayout>(R.id.share_total_rl).height == 0) {
            return
        }
        // The panel's pixel height goes to fitToView as its first argument. top is 16dp plus the
        // height of the cancel icon.
        val scale =
            findViewById<ConstraintLayout>(R.id.share_total_rl).height.toFloat()
        val top = CommonUtils.dpToPx(
            this@ColoringActivity,
            16f
        ) + findViewById<ImageView>(R.id.share_cancel_iv).height
        findViewById<ConstraintLayout>(R.id.share_total_rl).scaleX = 1f
        findViewById<ConstraintLayout>(R.id.share_total_rl).scaleY = 1f

        findViewById<PathProView>(R.id.path_view).fitToView(scale, top)
        // The finish animation's height comes from the path view's offset, so this must follow
        // fitToView.
        findViewById<LottieAnimationView>(R.id.paint_finish_animation).layoutParams.height =
            findViewById<PathProView>(R.id.path_view).getAnimateOffset()
                .toInt()
        findViewById<LottieAnimationView>(R.id.paint_finish_animation).visibility =
            View.VISIBLE
        findViewById<LottieAnimationView>(R.id.paint_finish_animation).n()
        findViewById<PathProView>(R.id.path_view).refreshDrawing()
        // The listener is removed only after a successful fit, so it fires once the panel has a
        // real height and then stops.
        findViewById<ConstraintLayout>(R.id.edit_total_layout).viewTreeObserver.removeOnGlobalLayoutListener(
            layoutListener
        )
    }

    private fun showActionLayout() {
        // This is the same zero-height guard as in showShareLayout. The top offset here also comes
        // from share_cancel_iv.
        if (findViewById<ConstraintLayout>(R.id.action_total_cl).height == 0) {
            return
        }
        val scale =
            findViewById<ConstraintLayout>(R.id.action_total_cl).height.toFloat()
        val top = CommonUtils.dpToPx(
            this@ColoringActivity,
            16f
        ) + findViewById<ImageView>(R.id.share_cancel_iv).height
        findViewById<ConstraintLayout>(R.id.action_total_cl).scaleX = 1f
        findViewById<ConstraintLayout>(R.id.action_total_cl).scaleY = 1f

        findViewById<PathProView>(R.id.path_view).fitToView(scale, top)
        findViewById<PathProView>(R.id.path_view).refreshDrawing()
        findViewById<ConstraintLayout>(R.id.edit_total_layout).viewTreeObserver.removeOnGlobalLayoutListener(
            layoutListener
        )
    }

    private fun hideTopGif() {
        findViewById<GifImageView>(R.id.bottom_e_commerce_gifView)?.visibility = View.GONE
        bottomGifDrawable?.stop()
        // Only a live subscription is disposed; a null or already disposed one is skipped.
        if (countdownSubscription != null && countdownSubscription?.isDisposed == false) {
            countdownSubscription?.dispose()
        }
    }

    private fun isNotDefaultSvg(svgSource: String?): Boolean {
        return svgSource != PayTypeCodes.DEFAULT_SOURCE && svgSource != PayTypeCodes.BUILT_IN_SOURCE

    }

    private fun hideHintGif() {
        findViewById<GifImageView>(R.id.top_e_commerce_gifView)?.visibility = View.GONE
        gifDrawable?.stop()
    }

    @SuppressLint("SetTextI18n")
    private fun animateHintAdd(view: TextView, i: Int) {
        // The passed view and tip_add_tv both get the same "+i" text.
        findViewById<TextView>(R.id.tip_add_tv).text = "+$i"
        view.text = "+$i"
        val heightPx = CommonUtils.dpToPx(this@ColoringActivity, 30f).toFloat()
        val firstIcon = IntArray(2)
        findViewById<AppCompatImageView>(R.id.ivUseHint).getLocationOnScreen(firstIcon)

        val itemLocation = IntArray(2)
        view.getLocationOnScreen(itemLocation)

        // This is the on-screen distance from this view's centre to the centre of ivUseHint,
        // measured before any animation starts. Example: icon left 100 and width 40 give centre
        // 120; view left 300 and width 60 give centre 330; translateX = 120 - 330 = -210.
        val translateX: Float =
            (firstIcon[0] + findViewById<AppCompatImageView>(R.id.ivUseHint).width / 2f
                    - (itemLocation[0] + view.width / 2f))
        // The vertical distance is worked out the same way, plus 30dp, so the text ends 30dp below
        // the icon's centre rather than on it.
        val translateY: Float =
            (firstIcon[1] + findViewById<AppCompatImageView>(R.id.ivUseHint).height / 2f
                    - (itemLocation[1] + view.height / 2f)) + heightPx

        // 设置动画
        val animator: Animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("translationX", translateX),
            PropertyValuesHolder.ofFloat("translationY", translateY),
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f)
        )
        animator.duration = 500

        val animator2: Animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationY", -heightPx)
        )
        animator2.duration = 700
        animator2.start()

        // Timeline: animator2 fades the text in and lifts it 30dp over 700ms. After a further
        // 300ms (startDelay 1000ms), animator shrinks it to 0.1 scale and fades it out toward the
        // icon over 500ms.
        animator.startDelay = animator2.duration + 300
        animator.start()

        /* 位移动画 透明度 */
        val set = AnimationSet(false)
        val translateAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, -2 * heightPx
        )
        val alphaAnimation =
            AlphaAnimation(1f, 0f)
        // With fillAfter false, tip_add_tv returns to its place after rising 2 × 30dp and fading.
        // onAnimationEnd then hides it.
        set.fillAfter = false
        set.duration = 500
        set.addAnimation(translateAnimation)
        set.addAnimation(alphaAnimation)
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                findViewById<TextView>(R.id.tip_add_tv).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // This runs only when the fly-to-icon animation ends, so the saved hint count and
                // the badge change at the end of the effect, not when it starts.
                findViewById<TextView>(R.id.tip_add_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tip_add_tv).startAnimation(set)
                handler.sendEmptyMessage(147)

                AppInfoPrefs.mPaintColorHintCount = editHintCount
                // The badge text and visibility are left untouched when subStatus2 is 1.
                if (AppInfoPrefs.subStatus != 1) {
                    findViewById<AppCompatTextView>(R.id.tvHintNum)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvHintNum)?.text = editHintCount.toString()
                }
            }
        })
    }

    private fun dismissHintPopup() {
        // The popup is dismissed only if it is currently showing.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    private fun showDrawStarLevel() {
        // Below level 3 nothing changes here, so a badge shown earlier is not hidden by this
        // method. Level 3 maps to the l3 image and harder_pic text; any higher level maps to l4
        // and hardest_pic.
        if (level >= 3) {
            findViewById<ConstraintLayout>(R.id.clDrawStarLevel)?.visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivDrawStarLevel)?.setImageResource(
                if (level == 3) com.painter.coloring.number.R.mipmap.ic_draw_l3
                else com.painter.coloring.number.R.mipmap.ic_draw_l4
            )
            findViewById<AppCompatTextView>(R.id.tvDrawStarLevel)?.setText(
                if (level == 3) com.painter.coloring.number.R.string.harder_pic
                else com.painter.coloring.number.R.string.hardest_pic
            )
        }
    }

    private fun showActionSave(product: BeanProduct) {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the
        // inflated root is cached and later calls reuse it.
        if (actionSaveRoot == null) {
            val viewStub = findViewById<ViewStub>(R.id.activity_in_action_save)
            actionSaveRoot = viewStub?.inflate()
        }
        // Listeners and the work id are set again on every call, with product.no filling the id
        // text.
        findViewById<ImageView>(R.id.share_cancel_iv).setOnClickListener(this)

        actionSaveRoot?.also { saveRoot ->
            val rippleView =
                saveRoot.findViewById<RippleView>(com.painter.coloring.number.R.id.save_album_rv_activity)
            rippleView?.setOnRippleCompleteListener(this)
            rippleView?.clearAnimation()
            findViewById<TextView>(R.id.win_award_in_action_work_copy).setOnClickListener(this)
            findViewById<TextView>(R.id.win_award_in_action_work_id).text =
                getString(com.painter.coloring.number.R.string.work_id, product.no)
        }
    }

    /**
     * These setters let other code write this activity's private state. Their targets:
     * setPendingFlag sets isCustomColorMode, setMinZoom sets maxScale, and setLocked sets
     * isEditMode2.
     */
    companion object Companion {
        fun computeValue(a: ColoringActivity, b: Int): Int = a.selectNextColorId(b)

        fun setPendingFlag(activity: ColoringActivity, value: Boolean) {
            activity.isCustomColorMode = value
        }

        fun setBlendMode(activity: ColoringActivity, value: PorterDuff.Mode) {
            activity.blendMode = value
        }

        fun setSvgSource(activity: ColoringActivity, value: String?) {
            activity.svgSource = value
        }

        fun setMinZoom(activity: ColoringActivity, value: Float) {
            activity.maxScale = value
        }

        fun setBaseZoom(activity: ColoringActivity, value: Float) {
            activity.baseZoom = value
        }

        fun setLocked(activity: ColoringActivity, value: Boolean) {
            activity.isEditMode2 = value
        }
    }
}
