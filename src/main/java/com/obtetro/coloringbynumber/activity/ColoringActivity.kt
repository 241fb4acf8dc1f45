package com.obtetro.coloringbynumber.activity

import ads.AdManager
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.api.TemplateSizes
import callback.DownloadCallback
import coloring.ColoringController
import coloring.ColoringSession
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.calvofen.by.number.paint.ly.pixel.art.R as ArtR
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.adapter.ColorAdapter
import com.obtetro.coloringbynumber.adapter.PaintFinishColorAdapter
import com.obtetro.coloringbynumber.appEnum.EditEvent
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.bean.DrawInitBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.component.RewardCategory
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.net.FileDownloadTask
import com.obtetro.coloringbynumber.net.SvgDownloadTask
import com.obtetro.coloringbynumber.net.ZipDownloadTask
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.service.ReportUserWorkProgressService
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.CpuCoreUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.FirebaseConfigPrefs
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.LogUtils
import com.obtetro.coloringbynumber.tools.MediaScanHelper
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.tools.SvgLoader
import com.obtetro.coloringbynumber.tools.ToastUtils
import com.obtetro.coloringbynumber.tools.ViewFadeUtils
import com.obtetro.coloringbynumber.tools.logTagged
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.CircleAllImageView
import com.obtetro.coloringbynumber.view.ColorOptionListener
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.FreeColoringPopWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.obtetro.coloringbynumber.viewModel.ActivityViewModel
import com.obtetro.coloringbynumber.viewModel.BannerInfoActViewModel
import com.obtetro.coloringbynumber.viewModel.CacheViewModel
import com.obtetro.coloringbynumber.viewModel.DrawInitViewModel
import com.obtetro.coloringbynumber.viewModel.GoodsBoughtViewModel
import com.painter.coloring.number.R.string
import com.priletec.ads.AdController
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.CircleAnimationListener
import me.grantland.widget.AutofitTextView
import net.center.blurview.ShapeBlurView
import paytype.PayTypeCodes
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import svg.SvgEntity

/**
 * Acts as its own click, ripple, reward-video, video-ad and view-offset listener. onClick
 * dispatches on the view id, onComplete(RippleView) remembers the tapped ripple and starts the
 * storage permission check that leads to shareWork, the parameterless onComplete grants the
 * pending reward, and onOffsetChanged shows or hides the scale button as the picture moves.
 */
open class ColoringActivity : BaseActivity(), View.OnClickListener,
    AdController.RewardVideoStateStateListener, RippleView.OnRippleCompleteListener,
    AdController.VideoAdListener, OffsetChangeListener {

    /**
     * Read once from the launching intent. onDataLoaded shows the error view in place of
     * requesting data only when both this and mDataId are null or empty.
     */
    private val mSvgPath: String? by lazy {
        intent.getStringExtra("svg_path")
    }
    /**
     * Sent as the "location" parameter of the show_pic, enter_editor, enter_editor_up, finish_pic,
     * quit_editor and tap_share events.
     */
    private val mSvgOrigin: String? by lazy {
        intent.getStringExtra("svg_origin")
    }
    /**
     * Placement name passed to the entry interstitial; each call site falls back to "enter_pic"
     * when it is null.
     */
    private val myOrigin: String? by lazy {
        intent.getStringExtra("my_origin")
    }
    /**
     * Template id sent with the draw-init request in requestTemplateData and reported to
     * ReportUserWorkProgressService in onDestroy.
     */
    private val mDataId: String? by lazy {
        intent.getStringExtra("svg_data_id")
    }

    /**
     * Marks a contest picture. It is read only through activityPicLazy, and when true it turns off
     * the entry interstitial and sends the finish flow to the contest save layout and the upload
     * button.
     */
    private val isActivity: Boolean by lazy {
        intent.getBooleanExtra("is_activity_pic", false)
    }

    /**
     * Read only through enterAdLazy by shouldShowEnterAd. The companion's start never puts this
     * extra, so launches made through it read false.
     */
    private val isRewardAgain: Boolean by lazy {
        intent.getBooleanExtra("reward_again", false)
    }

    /**
     * Supplies the watermark info that saveTemplateToAlbum renders onto the exported image.
     */
    private val bannerViewModel by viewModels<BannerInfoActViewModel>()
    /**
     * Holds purchased hint counts; onResume queries them and the observer in onDataLoaded copies
     * them into currentHintLevel.
     */
    private val goodsBoughtViewModel by viewModels<GoodsBoughtViewModel>()
    private val drawInitViewModel by viewModels<DrawInitViewModel>()

    /**
     * Adapter for the colors that still have blocks to paint, built once in setupPathView over
     * colorInfoList.
     */
    var colorAdapter: ColorAdapter? = null
    /**
     * Adapter over completedColorList shown in the edit popup. It stays null until showEditPopup
     * first runs, and while it is null showFreeColoringPopup updates completedColorList through
     * updateItems.
     */
    var colorPalette: PaintFinishColorAdapter? = null
    private var isDrawing = false

    /**
     * Holds the measured height of the edit popup's content, set once in showEditPopup and
     * subtracted from the anchor's y so the popup opens above the anchor.
     */
    private var currentProgress: Int = 0

    /**
     * Result of the last saveBitmapAsJpeg call. While it is true, executeAsync skips its
     * interstitial.
     */
    var isSaving = false
    private var isCanvasReady = false

    /**
     * Lets initPathProgress apply the path offset at most once. onResume, onRestart and
     * enterEditor clear it, so the next pause or state save applies the offset again.
     */
    private var isDataLoaded = false

    /**
     * Set by onUploadClick for the rest of the upload, so a second tap only shows a wait toast;
     * setShareVisible can also write it.
     */
    private var isShareVisible = false
    private var isFirstLoad = false

    // 自定义颜色模式下使用的材料名
    private var svgSource: String? = null

    /**
     * ShareHelper used by shareWork. shareWork creates it on first need, or setShareHelper injects
     * one.
     */
    var coloringHelper: ShareHelper? = null
    private var adHelper: SvgDownloadTask? = null

    private var isSharing = false
    /**
     * Comes from the draw-init data. While it is true, hints cost nothing, the unlimited-hints
     * icon shows, and leaving the screen does not advance App.instance.pageMode.
     */
    private var isCollectPackageBought = false
    /**
     * While true, both the back button and the back key leave the activity open.
     */
    private var isAdShowing = false

    /**
     * Blend mode used with svgSource in custom-color mode. Its ordinal forms the label suffix, so
     * a material named m gives the label "m_" followed by that ordinal.
     */
    private var blendMode = PorterDuff.Mode.SCREEN
    private val measureTextPaint by lazy { Paint() }

    private var layoutManager: LinearLayoutManager? = null
    private var colorListView: BaseColorListView? = null

    var isEditMode = false
    /**
     * True when the template's payTypeCode differs from PayTypeCodes.DEFAULT. For a non-contest
     * picture without the collection package, leaving the screen then advances
     * App.instance.pageMode.
     */
    private var isEditMode2 = false
    /**
     * File paths handed to MediaScanHelper, paired index by index with scanMimeTypes. Both lists
     * are cleared before each image or video save.
     */
    private var scanPaths = ArrayList<String>()
    private var scanMimeTypes = ArrayList<String>()
    /**
     * Custom color per path id. applyDrawInit loads it from JSON, showFreeColoringPopup edits it
     * on confirm, executeAsync applies it to the palette items, and insertTemplate writes it back,
     * storing null when it is empty.
     */
    private var colorCountMap = mutableMapOf<Int, Int>()
    /**
     * Original color per path id, written from originalColor on confirm and kept on the same keys
     * as colorCountMap. onPathSelected and selectColorItem read it back as the popup's count
     * argument, using 0 for a missing key.
     */
    private var colorIndexMap = mutableMapOf<Int, Int>()
    /**
     * Material label per path id in the form name_modeOrdinal. executeAsync lets it override the
     * parsed color names, and it is cleared when the whole picture switches to custom-color mode.
     */
    private var labelMap = mutableMapOf<Int, String>()
    /**
     * Apply-to-all-material mode. While true, every color item gets the name built from svgSource
     * and blendMode, and the free-coloring popup gets svgSource in place of the item's own
     * material name.
     */
    private var isCustomColorMode = false
    private var isClickable = true
    /**
     * Set true by showFinishFlag and passed to the path view's setFinish.
     */
    private var isDirty = false
    /**
     * True from showFinishFlag until the what=156 message clears it.
     */
    private var isColoringDone: Boolean = false
    private var isHintShown = false
    /**
     * Built once, on the first refusal that shows no rationale, and reused after that.
     * checkStoragePermission does nothing while it is on screen.
     */
    private var snackbar: Snackbar? = null
    /**
     * Total block count of the picture, summed over every known path id in executeAsync. It is the
     * denominator of all progress values, and 0 means nothing is loaded yet, which keeps
     * updateProgress and the quit_editor event from running.
     */
    private var level: Int = 0

    /**
     * Filled block count. executeAsync counts the filled wrappers, and updateColorProgress adds
     * one for each newly painted block.
     */
    private var completedCount = 0

    private var hasEnteredEditor = false

    /**
     * When non-null, showFinishFlag hands completion to it while it is active, executeAsync stops
     * or finishes it, and onPause and onSaveInstanceState skip saving the path offset.
     */
    private var coloringSession: ColoringSession? = null
    var isCompleted = false
    /**
     * Which reward the next completed rewarded video grants. The parameterless onComplete checks
     * it for WATER_MARK and otherwise adds a hint.
     */
    private var rewardCategory: RewardCategory = RewardCategory.NONE
    /**
     * Template code taken from contentSnapshot in applyDrawInit. It names the downloaded zip or
     * svg, the saved jpg and mp4, and the path view's video file.
     */
    var picId: String? = null
    var isLocked2 = false
    private var adConfig: ZipDownloadTask? = null
    /**
     * Optional controller set through setTaskData. When it is present, shareWork hands all sharing
     * to it, setupPathView calls its start, and online templates get adapters built with picId.
     */
    internal var coloringController: ColoringController? = null

    /**
     * Countdown started by startCountdown. It is disposed before the bottom commerce gif loads and
     * whenever that gif is hidden.
     */
    private var countdownSubscription: Disposable? = null

    /**
     * Watermark info from bannerViewModel. It is requested only while null and is passed to
     * renderToBitmap when saving.
     */
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    /**
     * Set from saveVideo's argument. When the save-success message arrives, true shares the new
     * video and false shows the saved hint or a toast.
     */
    protected var isWaterMaskShown: Boolean = false
    /**
     * Global layout listener added in the what=137 case. showShareLayout or showActionLayout
     * removes it after the first pass that finds a non-zero panel height.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var isSliding = false

    /**
     * Layout listener that captures the reward label's position; onTargetLayoutChanged removes it
     * after its first call.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    private var isHintPopEdit = false
    private var popupWindow: PopupWindow? = null
    private var touchSlop: Int = 0
    /**
     * Ripple view tapped last. shareWork reads its id to choose between sharing an image, sharing
     * a video or opening the save dialog.
     */
    var rippleSave: RippleView? = null

    /**
     * Reported as the custom parameter of finish_pic. executeAsync sets it from the template's
     * isUsedCustomColor, and setSlidingEnabled overwrites it.
     */
    private var custom = false
    private var height = 0

    private var progressBar: ProgressBar? = null
    private var countTextView: TextView? = null
    /**
     * Marks that the path-view stub has been inflated. setupPathView runs its body only while this
     * is null, and setupDoneButton and showCompleteDone do nothing before it is set.
     */
    private var viewStub: ViewStub? = null
    private var tipTextView: TextView? = null

    private var hintCountMap: HashMap<Int, Int>? = null

    /**
     * Free hints left. setupPathView takes it from paintlyInfo or from AppInfoPrefs, and using or
     * earning a hint writes it back to AppInfoPrefs.mPaintColorHintCount.
     */
    private var editHintCount = 0

    /**
     * Purchased hint count from goodsBoughtViewModel. onClick spends these before editHintCount
     * and writes each decrement back through updateGoodsBought.
     */
    private var currentHintLevel = 0
    /**
     * True on devices that CpuCoreUtils rates high-performance for the screen width. Only then is
     * the paint-mode switch wired; otherwise fitPathToScreen forces swipe painting off.
     */
    private var hasPaintModeSwitch = false
    /**
     * Root of the contest save layout once inflated. The what=137 case uses it only when hintView
     * is null.
     */
    private var actionSaveRoot: View? = null
    var templateInfo: BeanResourceRelationTemplateInfo? = null

    /**
     * Root of the share layout once inflated. When it is non-null, the what=137 case shows the
     * share layout rather than the contest one.
     */
    private var hintView: View? = null

    /**
     * Drawable of the top commerce gif; hideHintGif stops it.
     */
    private var gifDrawable: GifDrawable? = null
    /**
     * Drawable of the bottom commerce gif; showCommerceGif starts it and hideTopGif stops it.
     */
    var bottomGifDrawable: GifDrawable? = null

    /**
     * Last touch point reported by the path view. showFinishAnimation places its animation there
     * and does nothing while either coordinate is 0 or less, so (0, 0) means no point.
     */
    private var touchPoint: PointF = PointF()
    /**
     * Colors with blocks still to paint, backing colorAdapter. setupPathView creates it,
     * executeAsync fills it, and an entry is removed when that color's finish animation ends.
     */
    private var colorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    /**
     * Colors with no blocks left, backing the edit popup. It stays null until some color is
     * complete, and onColorAllClick does nothing while it is null.
     */
    private var completedColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null

    private var lastColorId: Int = Int.MIN_VALUE

    /**
     * Taken from the parsed entity. fitPathToScreen scales by currentZoom / baseZoom, which is 1
     * while both keep their 500 default.
     */
    private var baseZoom = 500F
    private var maxScale = 500F

    /**
     * Set when the template is requested. 0 means not recorded, which makes finish_pic and
     * quit_editor skip; otherwise their play_duration is the seconds since this time.
     */
    private var lastClickTime: Long = 0

    /**
     * Created on the first successful save. connectScanner is called after every successful image
     * or video save.
     */
    private var mediaScanHelper: MediaScanHelper? = null

    /**
     * Save dialog built once by initSaveDialog. Its picture request saves the image and logs
     * success_save, and its video request starts recording.
     */
    private var downloadPopup: DownloadPopupWindow? = null
    private var isActive = false
    /**
     * Edit popup listing the completed colors, built once by showEditPopup and reused.
     */
    private var hintPopup: PopupWindow? = null
    private var hintTimer: Timer? = null
    private var hintTask: TimerTask? = null
    /**
     * Edit-color tip popup, dismissed by a tap on it or 3 s after it shows.
     */
    private var adPopup: PopupWindow? = null
    /**
     * Dismissed by the what=148 case when showing.
     */
    private var sharepopup: PopupWindow? = null
    /**
     * Free-coloring popup, created on first use and afterwards updated through
     * setOriginalSelectColor.
     */
    private var freeColoringPopWindow: FreeColoringPopWindow? = null
    private var vibrator: Vibrator? = null
    private var downloadProgress = 0

    /**
     * Holds the hint target's x position captured after layout, with hintTargetY holding its y. 0f
     * means nothing has been captured yet.
     */
    private var hintTargetX = 0F
    private var hintTargetY = 0F

    private var blurView: ShapeBlurView? = null

    private var isHintPopEdit2 = false

    private var currentColorId2 = 0

    /**
     * True when payTypeCode is neither of the two default source codes; tapping continue then also
     * tracks continue_pic.
     */
    private var isAutoFill = false
    /**
     * From the draw-init data. A value of 3 or more shows the star badge: 3 with the harder icon
     * and text, any higher value with the hardest ones.
     */
    private var difficultyLevel = 0
    /**
     * Chooses the hint animation layout: 1 centers it horizontally, 2 moves it down 80 dp with the
     * left-hand animation, and any other value leaves layout and animation unchanged.
     */
    private var adStatus = 0
    /**
     * Set by the what=143 case. When the last color is finished with it set, the done button
     * appears in place of the timed finish.
     */
    private var isFirstRun = false
    private var extraText: String? = null
    private var rl_svg_color_list_view: BaseColorListView? = null
    /**
     * Set when the hint animation starts; at its end, with free hints left, the help tip appears.
     */
    private var isHintPlaying = false
    private var shareHelper: ShareHelper? = null
    private var isWaterMaskLoaded = false
    private var timer: Timer? = null
    private var touchThreshold = 500.0f
    private var touchAreaPoint: PointF? = null
    private var lastPosition = 0
    private var isOfficial = false
    /**
     * Keeps requestTemplateData from sending a second request while one is pending; both draw-init
     * observers in initView clear it.
     */
    private var isLocked = false
    /**
     * Download task started for template ids beginning with "t".
     */
    private var zipDownloadTask: ZipDownloadTask? = null
    /**
     * Download task started for every other template id.
     */
    private var svgDownloadTask: SvgDownloadTask? = null
    private var svgObserverDisposable: Disposable? = null
    /**
     * Numerator of the zoom ratio that fitPathToScreen passes to setupDisplayParams.
     */
    private var currentZoom = 500f
    /**
     * Lazy views of the intent flags; isActivityPic and shouldShowEnterAd read only these.
     */
    private val activityPicLazy: Lazy<Boolean> = lazy { isActivity }
    private val enterAdLazy: Lazy<Boolean> = lazy { isRewardAgain }
    private var handlePaintMode = 0
    private var needcleanBitmap = false
    private var initColorId: Int = 0
    /**
     * Set at the end of enterEditor. From then on the end of the hint animation loads the top
     * commerce gif.
     */
    private var isEditorShown = false
    private var downloadDialog: DownloadPopupWindow? = null
    private var isFinishedColoring = false
    /**
     * Mirrors whether the app is in the foreground, but is forced true while the free-coloring
     * popup shows. When the popup closes, the paint-mode switch reappears only while it is true.
     */
    private var isLoadingPath = false
    private val activityViewModel: ActivityViewModel by viewModels()
    private val cachedViewModel: CacheViewModel by viewModels()
    private var tipPopup: PopupWindow? = null
    private var isRecordingVideo = false
    private var handlerTask: TimerTask? = null
    private var handlerTimer: Timer? = null
    private var countdownProgress: Int = 0
    private var initialWidth: Float = 500f
    private var initialHeight: Float = 500f
    private val svgOriginProvider: String by lazy { "" }
    private val myOriginProvider: String by lazy { "" }
    private val cachedLazy: String by lazy { "" }
    private val colorCoroutineScopeB: String by lazy { "" }
    private val adFreeLazy: String by lazy { "" }
    private var isPathLoading = false
    // 每个颜色剩余未涂的块数
    private var remainingCountMap: HashMap<Int, Int>? = null
    /**
     * Limits enter_editor_up to one event per activity instance.
     */
    private var hasSentEditorUpEvent = false
    private var actWaterMaskInfoBean: ActWaterMaskInfoBean? = null
    /**
     * When 2, the reward hint text wraps its content and aligns to the parent end with a -4 dp
     * right margin.
     */
    private var layoutType = 0
    private var recordedTime: Long = 0
    /**
     * insertTemplate turns sliding on only while this is false.
     */
    private var isFinish = false
    private var isCustomColorModeChanged = false
    /**
     * Result holder for updateColorProgress, reset to Int.MIN_VALUE at the start of each call.
     */
    private var completedColorId = 0
    private var colorProgressMap = mutableMapOf<Int, Int>()
    private var colorTextMap = mutableMapOf<Int, String>()
    private var isPaintDone = false
    private var isRewardPending = false
    private var isReplayMode = false
    private var hintCount = 0
    /**
     * Fits the finished picture into the space above the share panel. It runs from a global layout
     * listener, so a pass that still sees a zero panel height returns and leaves the listener in
     * place for the next pass.
     */
    private fun showShareLayout() {
        if (findViewById<ConstraintLayout>(R.id.share_total_rl).height == 0) {
            return
        }
        // Despite the name this is the panel's pixel height; the path view fits itself against it
        // and the top offset below, which is 16 dp plus the cancel icon's height.
        val scale =
            findViewById<ConstraintLayout>(R.id.share_total_rl).height.toFloat()
        val top = CommonUtils.dpToPx(
            this@ColoringActivity,
            16f
        ) + findViewById<ImageView>(R.id.share_cancel_iv).height
        findViewById<ConstraintLayout>(R.id.share_total_rl).scaleX = 1f
        findViewById<ConstraintLayout>(R.id.share_total_rl).scaleY = 1f

        findViewById<PathProView>(R.id.path_view).fitToView(scale, top)
        // The finish animation is sized to the path view's animate offset before it plays.
        findViewById<LottieAnimationView>(R.id.paint_finish_animation).layoutParams.height =
            findViewById<PathProView>(R.id.path_view).getAnimateOffset()
                .toInt()
        findViewById<LottieAnimationView>(R.id.paint_finish_animation).visibility =
            View.VISIBLE
        findViewById<LottieAnimationView>(R.id.paint_finish_animation).playAnimation()
        findViewById<PathProView>(R.id.path_view).refreshDrawing()
        // Removing the listener after the first fit stops later layout passes from refitting the
        // picture and replaying the animation.
        findViewById<ConstraintLayout>(R.id.edit_total_layout).viewTreeObserver.removeOnGlobalLayoutListener(
            layoutListener
        )
    }

    /**
     * Same fit as showShareLayout, done for the contest save panel and without the finish
     * animation.
     */
    private fun showActionLayout() {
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

    /**
     * Hides the bottom commerce gif. Disposing the countdown also keeps its completion from
     * showing the gif again.
     */
    private fun hideTopGif() {
        findViewById<GifImageView>(R.id.bottom_e_commerce_gifView)?.visibility = View.GONE
        bottomGifDrawable?.stop()
        if (countdownSubscription != null && countdownSubscription?.isDisposed == false) {
            countdownSubscription?.dispose()
        }
    }

    /**
     * True for any source other than the two default codes, null included.
     */
    private fun isNotDefaultSvg(svgSource: String?): Boolean {
        return svgSource != PayTypeCodes.DEFAULT_SOURCE && svgSource != PayTypeCodes.BUILT_IN_SOURCE

    }

    /**
     * Hides the top commerce gif; MSG_TOP_COMMERCIAL_GIF and the what=137 case route here.
     */
    private fun hideHintGif() {
        findViewById<GifImageView>(R.id.top_e_commerce_gifView)?.visibility = View.GONE
        gifDrawable?.stop()
    }

    /**
     * Shows "+i" near the reward label and flies it into the hint icon. animator2 fades it in
     * while lifting it 30 dp over 700 ms; animator starts 1000 ms in (700 + 300) and over 500 ms
     * fades it, shrinks it to a tenth and moves it toward the icon. When that ends, tip_add_tv
     * replays a 500 ms rise of 60 dp with fade-out, and the hint count is stored and shown.
     */
    @SuppressLint("SetTextI18n")
    private fun animateHintAdd(view: TextView, i: Int) {
        findViewById<TextView>(R.id.tip_add_tv).text = "+$i"
        view.text = "+$i"
        val heightPx = CommonUtils.dpToPx(this@ColoringActivity, 30f).toFloat()
        val firstIcon = IntArray(2)
        findViewById<AppCompatImageView>(R.id.ivUseHint).getLocationOnScreen(firstIcon)

        val itemLocation = IntArray(2)
        view.getLocationOnScreen(itemLocation)

        // Each offset is the icon's on-screen center minus the label's center. For example, an
        // icon at x 900 that is 60 px wide has center 930, a label at x 400 that is 100 px wide
        // has center 450, so translateX is 480.
        val translateX: Float =
            (firstIcon[0] + findViewById<AppCompatImageView>(R.id.ivUseHint).width / 2f
                    - (itemLocation[0] + view.width / 2f))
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
                findViewById<TextView>(R.id.tip_add_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tip_add_tv).startAnimation(set)
                handler.sendEmptyMessage(147)

                // Persists the count that onComplete raised, then shows it on the badge unless
                // subStatus is 1.
                AppInfoPrefs.mPaintColorHintCount = editHintCount
                // The badge text and visibility are left untouched when subStatus is 1.
                if (AppInfoPrefs.subStatus != 1) {
                    findViewById<AppCompatTextView>(R.id.tvHintNum)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvHintNum)?.text = editHintCount.toString()
                }
            }
        })
    }

    private fun dismissHintPopup() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Shows the star badge for difficulty 3 or more. Below 3 the badge is not touched here, so
     * whatever visibility it had stays.
     */
    private fun showDrawStarLevel() {
        if (difficultyLevel >= 3) {
            findViewById<ConstraintLayout>(R.id.clDrawStarLevel)?.visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivDrawStarLevel)?.setImageResource(
                if (difficultyLevel == 3) com.painter.coloring.number.R.mipmap.ic_draw_l3
                else com.painter.coloring.number.R.mipmap.ic_draw_l4
            )
            findViewById<AppCompatTextView>(R.id.tvDrawStarLevel)?.setText(
                if (difficultyLevel == 3) com.painter.coloring.number.R.string.harder_pic
                else com.painter.coloring.number.R.string.hardest_pic
            )
        }
    }

    /**
     * Inflates the contest save layout on first call, then wires the cancel icon, the save ripple
     * and the copy button, and shows the product's number as the work id.
     */
    private fun showActionSave(product: BeanProduct) {
        if (actionSaveRoot == null) {
            val viewStub = findViewById<ViewStub>(R.id.activity_in_action_save)
            actionSaveRoot = viewStub?.inflate()
        }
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
     * Shows the bottom commerce gif from filesDir, downloading it first when missing. The file
     * name is the part of the configured url after its last '/', and a url with no '/' is used
     * whole because lastIndexOf gives -1 and the substring starts at 0.
     */
    private fun showCommerceGif() {
        if (findViewById<View>(R.id.bottom_e_commerce_gifView) == null) return
        if (countdownSubscription != null && !countdownSubscription!!.isDisposed) {
            countdownSubscription!!.dispose()
        }
        val html = FirebaseConfigPrefs.getCommerceIconUrl3(this)
        LogUtils.log("LW==getCommerceIconUrl3",html)
        val name = html.substring(html.lastIndexOf('/') + 1)
        val file = File("$filesDir/$name")
        if (file.exists()) {
            try {
                findViewById<View>(R.id.bottom_e_commerce_gifView).visibility = View.VISIBLE
                bottomGifDrawable = GifDrawable(file)
                if (!bottomGifDrawable!!.isRecycled()) {
                    findViewById<View>(R.id.bottom_e_commerce_gifView).setBackground(bottomGifDrawable)
                    bottomGifDrawable!!.start()
                }
                EventUtils.trackEvent(this,"ds_entrance_show","goods_url",FirebaseConfigPrefs.getCommerceHtmlUrl3(this),"entrance_id","2")
                // A show time of -1 keeps the gif up. Any other value schedules what=160, which
                // hides it, after that many seconds; 5 gives a 5000 ms delay.
                if (FirebaseConfigPrefs.getCommerceShowTime(this) != -1) {
                    val delay = (FirebaseConfigPrefs.getCommerceShowTime(this) * 1000).toLong()
                    handler.sendEmptyMessageDelayed(160, delay)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // The download callback arrives off the UI thread, so the view work is posted with
            // runOnUiThread; a failed download leaves the gif hidden.
            FileDownloadTask(object : DownloadCallback{
                override fun onStart() {
                }

                override fun onSuccess() {
                    runOnUiThread {
                        try {
                            findViewById<View>(R.id.bottom_e_commerce_gifView).visibility = View.VISIBLE
                            bottomGifDrawable = GifDrawable(File("$filesDir/$name"))
                            if (!bottomGifDrawable!!.isRecycled()) {
                                findViewById<View>(R.id.bottom_e_commerce_gifView).setBackground(
                                    bottomGifDrawable
                                )
                                bottomGifDrawable!!.start()
                            }
                            EventUtils.trackEvent(this@ColoringActivity,"ds_entrance_show","goods_url",FirebaseConfigPrefs.getCommerceHtmlUrl3(this@ColoringActivity),"entrance_id","2")
                            if (FirebaseConfigPrefs.getCommerceShowTime(this@ColoringActivity) != -1) {
                                val delay = (FirebaseConfigPrefs.getCommerceShowTime(this@ColoringActivity) * 1000).toLong()
                                handler.sendEmptyMessageDelayed(160, delay)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure() {
                }

            }, filesDir.path, name, html).start()
        }
    }

    /**
     * Does nothing until level is known. The label hides below 1 %: with level 200, one filled
     * block gives 0.005 and an invisible label, while 150 gives 0.75 and "75%".
     */
    private fun updateProgress() {
        if (level > 0) {
            findViewById<ProgressBar>(R.id.progress).max = level
            findViewById<ProgressBar>(R.id.progress).progress = completedCount
            val progress = completedCount.toFloat() / level
            findViewById<AppCompatTextView>(R.id.tvProgress).visibility =
                if (progress < 0.01f) View.INVISIBLE else View.VISIBLE
            if (findViewById<View>(R.id.tvProgress).visibility == View.VISIBLE) {
                findViewById<AppCompatTextView>(R.id.tvProgress).text =
                    formatProgressPercent(progress) + "%"
            }
        }
    }

    /**
     * Inflates the tip, measures it with unspecified specs to get its natural size, and places it
     * above the color list.
     */
    private fun showEditColorTipPopUpWindow() {
        val inflate = LayoutInflater.from(this).inflate(
            com.painter.coloring.number.R.layout.popupwindow_edit_color_tip,
            null
        )
        inflate.setBackgroundResource(com.painter.coloring.number.R.mipmap.tip)
        val tipTv: TextView = inflate.findViewById<View>(com.painter.coloring.number.R.id.pop_edit_color_tip) as TextView
        tipTv.text = getText(com.painter.coloring.number.R.string.bubble_edit_color_tip)
        val lp = tipTv.layoutParams
        if (lp is ConstraintLayout.LayoutParams) {
            lp.marginStart = CommonUtils.dpToPx(this, 13.0f)
            lp.topMargin = CommonUtils.dpToPx(this, 10.0f)
            lp.marginEnd = CommonUtils.dpToPx(this, 15.0f)
            lp.bottomMargin = CommonUtils.dpToPx(this, 17.0f)
        }
        adPopup = PopupWindow(inflate, -2, -2)
        adPopup!!.isOutsideTouchable = true
        inflate.measure(0, 0)
        val popupHeight: Int = inflate.measuredHeight
        val popupWidth: Int = inflate.measuredWidth
        val location = IntArray(2)
        findViewById<View>(R.id.svg_color_list_view).getLocationInWindow(location)
        // The tip's x is the list's left edge plus 49 dp minus 43 % of the tip's width, clamped to
        // 0; y puts the tip's bottom on the list's top.
        var x = (location[0] + DimenUtils.dp2px(49.0f) - popupWidth * 0.43).toInt()
        if (x < 0) {
            x = 0
        }
        val y = location[1] - popupHeight
        if (adPopup != null) {
            adPopup!!.showAtLocation(findViewById<View>(R.id.svg_color_list_view), 0, x, y)
        }
        inflate.setOnClickListener { adPopup!!.dismiss() }
        // Dismisses the tip 3 s later in a coroutine bound to the activity's lifecycle.
        lifecycleScope.launch {
            delay(3000)
            adPopup!!.dismiss()
        }
    }

    /**
     * Sizes the banner slot by user type. userType 700 collapses it without hiding the banner, a
     * subscription or no-ad purchase collapses it and hides the banner, and everyone else gets a
     * 50 dp slot with the banner shown; with no user info the banner is shown too.
     */
    private fun initBannerAd() {
        val act = paintlyInfo
        if (act != null) {
            if (act.userType == 700) {
                if (findViewById<View>(R.id.banner_ad_rl).layoutParams != null) {
                    findViewById<View>(R.id.banner_ad_rl).layoutParams.height = 0
                }
                return
            } else if (act.isUserSubscription || act.isPurchaseNoAd) {
                if (findViewById<View>(R.id.banner_ad_rl).layoutParams != null) {
                    findViewById<View>(R.id.banner_ad_rl).layoutParams.height = 0
                }
                AdManager.getInstance().hideBanner()
            } else {
                CommonUtils.noOp("4xrs14")
                if (findViewById<View>(R.id.banner_ad_rl).layoutParams != null) {
                    findViewById<View>(R.id.banner_ad_rl).layoutParams.height =
                        DimenUtils.dp2pxInt(50.0f)
                }
                AdManager.getInstance().showBanner(this@ColoringActivity, (findViewById(R.id.banner_ad_rl)))
            }
        } else {
            findViewById<View>(R.id.banner_ad_rl).layoutParams?.height = DimenUtils.dp2pxInt(50.0f)
            CommonUtils.noOp("4xrs14")
            AdManager.getInstance().showBanner(this@ColoringActivity, (findViewById(R.id.banner_ad_rl)))
        }
    }

    /**
     * 补色弹窗
     */
    private fun showEditPopup(v: View?) {
        // Builds the popup of completed colors on first call and shows it on every call, raised
        // above the anchor by the content height plus 13 dp. Dismissing it deselects the
        // all-colors button, and each show refreshes the palette from completedColorList.
        if (hintPopup == null) {
            val contentView = LayoutInflater.from(this@ColoringActivity).inflate(
                com.painter.coloring.number.R.layout.edit_pop,
                null
            )
            hintPopup = PopupWindow(contentView)
            contentView.measure(0, 0)
            blurView = contentView.findViewById(com.painter.coloring.number.R.id.pop_blurr_view)
            blurView?.invalidate()
            hintPopup!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            hintPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            currentProgress = contentView.measuredHeight
            hintPopup!!.isFocusable = true
            hintPopup!!.setOnDismissListener {
                findViewById<View>(R.id.svg_color_all).isSelected = false
                findViewById<View>(R.id.svg_color_all).invalidate()
            }
            val colorList: RecyclerView = contentView.findViewById(com.painter.coloring.number.R.id.svg_color_list_view_ed)
            val layoutManager = LinearLayoutManager(this@ColoringActivity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            colorList.setLayoutManager(layoutManager)
            // With a controller and an online template (isOffline 0), the adapter is built with
            // picId as well.
            colorPalette = if (coloringController != null && templateInfo != null && templateInfo!!.beanTemplateInfo?.isOffline == 0) {
                //补色使用已完成列表上色
                PaintFinishColorAdapter(completedColorList, picId, this@ColoringActivity)
            } else {
                PaintFinishColorAdapter(ArrayList(), this@ColoringActivity)
            }
            colorPalette!!.setListener { index -> selectColorItem(this@ColoringActivity,index) }
            colorList.setAdapter(colorPalette)
        }
        val position = IntArray(2)
        v?.getLocationInWindow(position)
        hintPopup?.showAtLocation(
            v, Gravity.NO_GRAVITY,
            position[0], position[1] - currentProgress - CommonUtils.dpToPx(
                this@ColoringActivity,
                13f
            )
        )
        if (colorInfoList != null && colorInfoList!!.size > 1) {
            // Stable sort that moves SCREEN-mode items behind all others; [SCREEN, MULTIPLY]
            // becomes [MULTIPLY, SCREEN] and equal items keep their order.
            colorInfoList!!.sortWith(ScreenModeLastComparator())
        }
        colorPalette?.setItems(completedColorList)
    }

    /**
     * Orders by one key only: SCREEN mode after any other mode, with items of equal key comparing
     * as 0.
     */
    private class ScreenModeLastComparator : Comparator<SvgEntity.ColorPaletteItem> {
        override fun compare(it1: SvgEntity.ColorPaletteItem, it2: SvgEntity.ColorPaletteItem): Int {
            val firstIsScreen = it1.getMode() == PorterDuff.Mode.SCREEN.ordinal
            val secondIsScreen = it2.getMode() == PorterDuff.Mode.SCREEN.ordinal
            return if (firstIsScreen == secondIsScreen) {
                0
            } else if (firstIsScreen) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * Turns the draw-init result into editor state. colorCountMap and labelMap are cleared and
     * refilled from JSON, while colorIndexMap is replaced only when its JSON is present. It then
     * builds templateInfo and picId and starts the download or parse through initTemplateInfo,
     * before showing the star badge and the unlimited-hints icon.
     */
    private fun applyDrawInit(bean: DrawInitBean) {
        difficultyLevel = bean.drawDiffLevel
        isCollectPackageBought = bean.isBoughtCollectPackage
        bean.bean?.apply {
            beanResourceContents?.apply contents@{
                isAutoFill = isNotDefaultSvg(payTypeCode)
                isEditMode2 = isNotDefaultPayType(payTypeCode)
                beanTemplateInfo?.apply {
                    colorCountMap.clear()
                    if (colorListAboutCustomColor != null) {
                        colorCountMap = Gson().fromJson(
                            colorListAboutCustomColor,
                            object : TypeToken<MutableMap<Int, Int>>() {}.type
                        )
                    }
                    labelMap.clear()
                    isCustomColorMode = isApplyToAllMaterial
                    svgSource = applyToAllMaterialName
                    // The stored mode is an index into PorterDuff.Mode.values(); a value outside
                    // that range throws.
                    blendMode = PorterDuff.Mode.values()[applyToAllMaterialMode]
                    if (colorListAboutMaterialNameList != null) {
                        labelMap = Gson().fromJson(
                            colorListAboutMaterialNameList,
                            object : TypeToken<MutableMap<Int, String>>() {}.type
                        )
                    }
                    if (colorListAboutOriginalColor != null) {
                        colorIndexMap = Gson().fromJson(
                            colorListAboutOriginalColor,
                            object : TypeToken<MutableMap<Int, Int>>() {}.type
                        )
                    }
                    templateInfo = BeanResourceRelationTemplateInfo(this@contents, this)
                    // picId must be set before initTemplateInfo, which names the downloaded files
                    // after it.
                    picId = this@contents.contentSnapshot?.code
                    initTemplateInfo(templateInfo!!)
                }
            }
        }
        showDrawStarLevel()
        updateHintsUnlimitedView()
    }

    /**
     * Ecommerce GifImageView点击跳转设置
     */
    private fun setEcommerceClickListeners() {
        findViewById<GifImageView>(R.id.top_e_commerce_gifView).setOnClickListener(this)
        findViewById<GifImageView>(R.id.bottom_e_commerce_gifView).setOnClickListener(this)
    }

    /**
     * 显示错误视图
     */
    private fun showErrorView() {
        findViewById<ConstraintLayout>(R.id.error_view).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
    }

    /**
     * Inflates the path-view stub on first call and wires the canvas, color list, hint badge,
     * banner and paint-mode switch. executeAsync calls it after every parse, but later calls do
     * nothing because viewStub is then set.
     */
    @SuppressLint("SetTextI18n")
    private fun setupPathView() {
        if (viewStub == null) {
            viewStub =
                findViewById(com.painter.coloring.number.R.id.vs_path_view)
            viewStub?.inflate()
            setupPopupHintAnimation()
            updateHintsUnlimitedView()
            findViewById<AppCompatImageView>(R.id.ivUseHint).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivRemoveAdv).setOnClickListener(this)
            findViewById<PathProView>(R.id.path_view).setOnTouchAreaPointListener(object :
                PathProView.OnTouchAreaPointListener {
                // A fling plays the finish animation at the reported point and then clears it, so
                // the next one needs a fresh touch.
                override fun onPoint(point: PointF, isFling: Boolean) {
                    touchPoint.set(point)
                    if (isFling) {
                        showFinishAnimation()
                        touchPoint.set(0f, 0f)
                    }
                }
            })
            findViewById<PathProView>(R.id.path_view).setOnViewControlChangeListener(this)
            findViewById<AppCompatImageView>(R.id.btnScale).setOnClickListener(this)
            if (coloringSession == null) {
                initPathProgress()
            }
            // The path view treats the user as subscribed after a no-ad purchase, with an active
            // subscription, with userType 100 when neither holds, or when subStatus is 1.
            paintlyInfo?.apply {
                if (!isPurchaseNoAd) {
                    if (!isUserSubscription) {
                        if (userType == 100) {
                            findViewById<PathProView>(R.id.path_view).setUserSubscription(true)
                        }
                    } else {
                        findViewById<PathProView>(R.id.path_view).setUserSubscription(true)
                    }
                } else {
                    findViewById<PathProView>(R.id.path_view).setUserSubscription(true)
                }
            }
            if (AppInfoPrefs.subStatus == 1) {
                findViewById<PathProView>(R.id.path_view).setUserSubscription(true)
            }
            rl_svg_color_list_view =
                findViewById(com.painter.coloring.number.R.id.svg_color_list_view)
            rl_svg_color_list_view?.itemAnimator?.changeDuration = 0
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rl_svg_color_list_view?.layoutManager = layoutManager
            colorInfoList = ArrayList()
            if (coloringController != null && templateInfo != null)
                if (templateInfo?.beanTemplateInfo?.isOffline == 0) {
                    colorAdapter = ColorAdapter(colorInfoList, picId, this)
                } else {
                    colorAdapter = ColorAdapter(colorInfoList, this)
                }
            else {
                colorAdapter = ColorAdapter(colorInfoList, this)
            }
            colorAdapter?.setListener { index -> onColorItemSelected(this, index) }
            colorAdapter?.setCallback(object : CircleAnimationListener {
                // Runs after a color's finish animation: the item leaves colorInfoList, its path
                // points are dropped, and the next color is selected. -1 (list empty, finish
                // already started) and -2 (no list) select nothing.
                override fun onColorItemFinish(indexInList: Int, index: Int) {
                    findViewById<BaseColorListView>(R.id.svg_color_list_view).setAnimationIng(false)
                    colorInfoList?.removeAt(indexInList)
                    if (findViewById<PathProView>(R.id.path_view) != null) {
                        findViewById<PathProView>(R.id.path_view).removePathPoints(index)
                    }
                    val selectNextColorId =
                        selectNextColorId(this@ColoringActivity, index)
                    if (selectNextColorId != -1 && selectNextColorId != -2) {
                        onColorItemSelected(this@ColoringActivity, selectNextColorId)
                    }
                }

                override fun onColorItemStart() {
                    findViewById<BaseColorListView>(R.id.svg_color_list_view).setAnimationIng(true)
                }
            })
            findViewById<BaseColorListView>(R.id.svg_color_list_view).setAdapter(colorAdapter)
            // The count from paintlyInfo wins; without it the stored count is used.
            paintlyInfo?.apply {
                this@ColoringActivity.editHintCount = editHintCount
            } ?: run {
                editHintCount = AppInfoPrefs.mPaintColorHintCount
                // This "3" survives only in the package-bought and subscribed branches below, where the
                // label is hidden or gone.
                findViewById<AppCompatTextView>(R.id.tvHintNum).text = "3"
            }

            // Hint label priority: collection package bought, then subscribed, then reward hint level, then edit
            // hint count, then a ready reward video shown as "AD", else hidden.
            if (isCollectPackageBought) {
                findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.INVISIBLE
                findViewById<AppCompatImageView>(R.id.ivHintsUnLimited).visibility = View.VISIBLE
            } else if (AppInfoPrefs.subStatus == 1) {
                findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.GONE
                updateUiState(false, false)
            } else if (currentHintLevel > 0) {
                findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvHintNum).text =
                    currentHintLevel.toString()
                updateUiState(true, false)
            } else if (editHintCount > 0) {
                findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvHintNum).text = "" + editHintCount
                updateUiState(true, false)
            } else {
                findViewById<AppCompatTextView>(R.id.tvHintNum).text = "0"
                findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.GONE
                if (AdManager.getInstance().isRewardVideoReady(this)) {
                    findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvHintNum).text = "AD"
                    updateUiState(true, false)
                } else {
                    findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tvHintNum).text = "0"
                    updateUiState(false, false)
                }
            }

            // Users with subStatus 1 get no banner.
            if (AppInfoPrefs.subStatus != 1) {
                initBannerAd()
            }
            coloringController?.start()
            setEcommerceClickListeners()
            // The switch shows only while showPaintingButton is set. Its checked state follows
            // showSwipePaint, with the grey track when on and the green one when off.
            if (hasPaintModeSwitch) {
                if (AppInfoPrefs.showPaintingButton) {
                    findViewById<SwitchCompat>(R.id.switch_paint_mode).visibility = View.VISIBLE
                    findViewById<View>(R.id.switch_track).visibility = View.VISIBLE
                } else if (!AppInfoPrefs.showPaintingButton) {
                    findViewById<SwitchCompat>(R.id.switch_paint_mode).visibility = View.GONE
                    findViewById<View>(R.id.switch_track).visibility = View.GONE
                }
                findViewById<SwitchCompat>(R.id.switch_paint_mode).isChecked = AppInfoPrefs.showSwipePaint
                findViewById<View>(R.id.switch_track).setBackgroundResource(
                    if (AppInfoPrefs.showSwipePaint)
                        com.painter.coloring.number.R.mipmap.sliding_bt_grey
                    else
                        com.painter.coloring.number.R.mipmap.sliding_bt_green
                )
                findViewById<SwitchCompat>(R.id.switch_paint_mode)
                    .setOnCheckedChangeListener { button, isChecked -> onPaintModeChanged(this, button, isChecked) }
            }
        }
    }

    /**
     * Ends the painting: the full path animates over duration ms, the canvas locks, the color list
     * hides, and counters and events update. An active coloringSession then takes over; otherwise
     * the contest save or the share views appear and what=156 is scheduled at duration + 50 ms,
     * e.g. 1050 ms for 1000, which leads on to the share layout.
     */
    internal fun showFinishFlag(duration: Long, actionItem: BeanProduct? = null) {
        AppLogger.log("Color", "showFinishFlag duration = $duration")
        if (findViewById<View?>(R.id.id_light_horizontal_layout) != null) {
            findViewById<View>(R.id.id_light_horizontal_layout).visibility = View.GONE
        }
        isColoringDone = true
        isSharing = true
        isDirty = true
        findViewById<PathProView>(R.id.path_view)?.apply {
            animateFullPath(duration)
        }
        findViewById<PathProView>(R.id.path_view)?.setFinish(isDirty)
        if (coloringSession == null) {
            // Without a session, a modified path gets its progress offset applied once.
            if (findViewById<PathProView>(R.id.path_view).isModified()) {
                initPathProgress()
            }
        }
        findViewById<PathProView>(R.id.path_view)?.setLockCanvas(true)
        paintlyInfo?.let {
            it.finishTemplatePaintCount = it.finishTemplatePaintCount + 1
        }

        val rlSvgColorListView: View? = findViewById<ConstraintLayout?>(R.id.rl_svg_color_list_view)
        rlSvgColorListView?.visibility = View.GONE

        if (findViewById<PathProView>(R.id.path_view).isModified()) {
            trackEvent(EditEvent.FINISH_PIC)
        }
        // The special-event call and the pic_finished user property run only while isCanvasReady
        // is true.
        if (isCanvasReady) {

            SpecialEventManager.onPicFinished(this)

            userProperty?.let {
                it.pic_finished = it.pic_finished + 1
                EventUtils.setUserProperties(
                    this,
                    "pic_finished",
                    it.pic_finished
                )
            }
        }
        // An active session completes the picture itself, so the share or save views below are not
        // set up.
        coloringSession?.let {
            if (coloringSession!!.isActive()) {
                coloringSession!!.complete()
                return
            }
        }
        // The save action is shown only for contest pictures with an actionItem; otherwise share views
        // appear and scale and progress controls are hidden.
        if (isActivityPic() && actionItem != null) {
            showActionSave(actionItem)
        } else {
            setupShareViews()
            findViewById<AppCompatImageView>(R.id.btnScale).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvProgress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
        // The save dialog must exist before shareWork can open it from the share layout.
        initSaveDialog()

        // Runs the post-finish step once the full-path animation is over.
        val obtainMsg = Message.obtain()
        obtainMsg.what = 156
        obtainMsg.obj = duration

        handler.sendMessageDelayed(obtainMsg, duration + 50)
    }

    /**
     * Wires the hint animation. The first listener disables clicks at the end and, once the editor
     * is shown, loads the top commerce gif; the second shows the help tip at the end while free
     * hints remain and hides it 3 s later through what=153.
     */
    private fun setupPopupHintAnimation() {
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).setOnClickListener(this)
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).isClickable = false
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view)
            .addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).isClickable =
                        false
                    if (isEditorShown) {
                        loadTopGifEntrance()
                    }
                }
            })

        val layoutParams: ViewGroup.LayoutParams =
            findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).getLayoutParams()
        // The cast requires the animation view to sit in a RelativeLayout.
        val layoutParamsRl =
            layoutParams as RelativeLayout.LayoutParams
        if (adStatus == 1) {
            layoutParamsRl.addRule(RelativeLayout.CENTER_HORIZONTAL)
            findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).layoutParams =
                layoutParamsRl
            findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).setAnimation("popup_hint.json")
        } else if (adStatus == 2) {
            layoutParamsRl.topMargin = CommonUtils.dpToPx(this, 80f)

            findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).layoutParams =
                layoutParamsRl
            findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).setAnimation("popup_hint_left.json")
        }
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isHintPlaying = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (editHintCount > 0) {
                        if (isHintPlaying) {
                            showRewardNotReadyHint(resources.getString(com.painter.coloring.number.R.string.get_help))
                            handler.sendEmptyMessageDelayed(153, 3000)
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    LogUtils.log("lottie", "cancel")
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
    }

    /**
     * Inflates the share stub on first call and routes every share, save, next and watermark
     * control to onClick or onComplete; the saved message starts hidden.
     */
    private fun setupShareViews() {
        // 初始化分享相关视图
        if (hintView == null) {
            hintView = findViewById<ViewStub>(R.id.share_vs).inflate()
        }
        findViewById<ImageView>(R.id.share_cancel_iv).setOnClickListener(this)
        findViewById<RippleView>(R.id.share_video_rv).setOnRippleCompleteListener(this)
        findViewById<RippleView>(R.id.save_album_rv).setOnRippleCompleteListener(this)
        findViewById<RippleView>(R.id.share_image_rv).setOnRippleCompleteListener(this)
        findViewById<AutofitTextView>(R.id.share_save_msg).visibility = View.GONE
        findViewById<RippleView>(R.id.save_album_rv).clearAnimation()
        findViewById<ConstraintLayout>(R.id.share_total_rl).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.share_image_iv).setOnClickListener(this)
        findViewById<RippleView>(R.id.share_image_rv).setOnClickListener(this)
        findViewById<RippleView>(R.id.save_album_rv).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.share_video_iv).setOnClickListener(this)
        findViewById<TextView>(R.id.share_next_tv).setOnClickListener(this)
        findViewById<View>(R.id.remove_water_mark_rl).setOnClickListener(this)
    }

    /**
     * A duration of 0 hides the view at once; otherwise it slides down by its own height.
     */
    private fun animateViewOut(view: View?, duration: Long) {
        if (view == null) return
        if (duration == 0L) {
            view.visibility = View.GONE
            return
        }
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
        )
        animation.duration = duration
        view.startAnimation(animation)
        view.visibility = View.GONE
    }

    private fun updateSubscriptionView(isSubscribed: Boolean) {
        findViewById<PathProView>(R.id.path_view)?.setUserSubscription(isSubscribed)
        findViewById<PathProView>(R.id.path_view)?.postInvalidate()
    }

    /**
     * Only non-contest pictures can get the entry interstitial, and only for unfinished templates
     * (isPainted other than 2) that are FREE_WITH_AD, LIMITED_FREE or flagged by
     * shouldShowEnterAd. The download or load below runs for everyone.
     */
    private fun initTemplateInfo(templateInfo: BeanResourceRelationTemplateInfo?) {
        // Non-contest pictures may show an interstitial when entering an unfinished template
        if (!isActivityPic()) {
            if (templateInfo?.beanResourceContents?.payTypeCode == PayTypeCodes.FREE_WITH_AD
                || templateInfo?.beanResourceContents?.payTypeCode == PayTypeCodes.LIMITED_FREE
                || shouldShowEnterAd()
            ) {
                if (templateInfo?.beanTemplateInfo?.isPainted != 2) {
                    // adFreeEnterCount and adFreeEnterTime skip entry ads. A count below 1 shows
                    // the ad; a positive count dated today spends one entry without an ad, so 2
                    // becomes 1; a count dated another day resets to 0 and shows the ad; with no
                    // date the ad shows.
                    if (AppInfoPrefs.adFreeEnterCount < 1) {
                        AdManager.getInstance().showInterstitial(this, myOrigin ?: "enter_pic", this)
                    } else if (AppInfoPrefs.adFreeEnterTime > 0L) {
                        if (CalendarUtils.isToday(AppInfoPrefs.adFreeEnterTime)) {
                            AppInfoPrefs.adFreeEnterCount = AppInfoPrefs.adFreeEnterCount - 1
                        } else {
                            AppInfoPrefs.adFreeEnterCount = 0
                            AdManager.getInstance().showInterstitial(this, myOrigin ?: "enter_pic", this)
                        }
                    } else {
                        AdManager.getInstance().showInterstitial(this, myOrigin ?: "enter_pic", this)
                    }
                }
            }
        }
        // businessPackageId is sent on an IO coroutine through clickCommitData.
        templateInfo?.beanResourceContents?.businessPackageId?.let { clickCommitData(it) }
        if (templateInfo != null) {
            // Already-downloaded templates are parsed directly with no download.
            if (CommonUtils.isTemplateDownloaded(picId, coloringSession != null)) {
                AppLogger.log("Color", "\u5df2\u4e0b\u8f7d\u6210\u529f")
                templateInfo.beanResourceContents?.contentSnapshot?.code?.let { executeAsync(it) }
            } else if (picId?.startsWith("t") == true) {
                val code = templateInfo.beanResourceContents?.contentSnapshot?.code
                val resource = templateInfo.beanResourceContents?.contentSnapshot?.resource
                val callback = object : DownloadCallback {
                    // A failed download deletes picId.zip, then shows the error view and a toast
                    // unless the activity is no longer valid.
                    override fun onFailure() {
                        val file = File(this@ColoringActivity.filesDir.absolutePath + "/" + this@ColoringActivity.picId + ".zip")
                        if (file.exists()) {
                            file.delete()
                        }
                        if (CommonUtils.isActivityInvalid(this@ColoringActivity)) {
                            return
                        }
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
                        // Marks the svg as done before parsing; the parse starts from the download
                        // callback on lifecycleScope.
                        templateInfo.beanTemplateInfo?.isSvgDone = 1
                        this@ColoringActivity.lifecycleScope.launch {
                            templateInfo.beanResourceContents?.contentSnapshot?.code?.let { executeAsync(it) }
                        }
                    }
                }
                zipDownloadTask = ZipDownloadTask(this, code, resource, callback)
                zipDownloadTask?.start()
            } else {
                val absolutePath = filesDir.absolutePath
                val code = templateInfo.beanResourceContents?.contentSnapshot?.code
                val resource = templateInfo.beanResourceContents?.contentSnapshot?.resource
                val callback = object : DownloadCallback {
                    // Same failure handling for picId.svg, but without the activity validity
                    // check.
                    override fun onFailure() {
                        val file = File(this@ColoringActivity.filesDir.absolutePath + "/" + this@ColoringActivity.picId + ".svg")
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
                        templateInfo.beanTemplateInfo?.isSvgDone = 1
                        this@ColoringActivity.lifecycleScope.launch {
                            templateInfo.beanResourceContents?.contentSnapshot?.code?.let { executeAsync(it) }
                        }
                    }
                }
                svgDownloadTask = SvgDownloadTask(absolutePath, code, resource, callback)
                svgDownloadTask?.start()
            }
        }
    }

    /**
     * Shows the animation, makes it clickable and plays it.
     */
    private fun showLottieAnimation(view: LottieAnimationView?) {
        view?.let {
            it.setClickable(true)
            it.visibility = View.VISIBLE
            it.playAnimation()
        }
    }

    /**
     * Hides the all-colors button, then fades it in over l1 ms.
     */
    private fun animateColorAll(l1: Long) {
        findViewById<CircleAllImageView>(R.id.svg_color_all).visibility = View.GONE
        ViewFadeUtils.fadeIn(findViewById<CircleAllImageView>(R.id.svg_color_all), l1)
    }

    private fun showLoadingView() {
        findViewById<ConstraintLayout>(R.id.error_view).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
    }

    private fun isActivityPic(): Boolean {
        return activityPicLazy.value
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
     * Fits the picture between the 159 dp title area and the 180 dp plus banner bottom area.
     * Taking dp as px on a 1080 × 2340 px screen with a 50 px banner and a square picture, the
     * free height is 2340 − 159 − 230 = 1951; the matching width 1951 exceeds the screen, so the
     * width becomes 1080 − 20 = 1060 and the height 1060.
     */
    private fun fitPathToScreen(svgEntity: SvgEntity) {
        val svgRatio = svgEntity.width.toFloat() / svgEntity.height
        val titleHeightPx = DimenUtils.dpToPx(159f)
        val adHeightPx = CommonUtils.dpToPx(this@ColoringActivity, 180f) + findViewById<RelativeLayout>(R.id.banner_ad_rl).height
        var availableHeight = (TemplateSizes.screenHeight - titleHeightPx - adHeightPx).toFloat()
        var availableWidth = svgRatio * availableHeight

        var horizontalMargin = CommonUtils.dpToPx(this@ColoringActivity, 10f).toFloat()
        val screenWidth = TemplateSizes.screenWidth

        if (availableWidth > screenWidth) {
            availableWidth = screenWidth - 2 * horizontalMargin
            availableHeight = availableWidth / svgRatio
        } else {
            horizontalMargin = (screenWidth - availableWidth) / 2
        }

        val pathProView = findViewById<PathProView>(R.id.path_view)
        val svgWidth = pathProView.getBW()
        // svgHeight keeps the picture's aspect ratio relative to getBW().
        val svgHeight = svgWidth / svgRatio
        // The smaller of the two ratios, so the scaled picture fits both the free width and the
        // free height.
        val fitZoom = (availableWidth / svgWidth).coerceAtMost(availableHeight / svgHeight)

        // Centers the scaled height in the free height below the title; with currentZoom equal to
        // baseZoom and a width-limited fit, it reduces to the title height.
        val verticalMargin = titleHeightPx + (availableHeight - svgHeight * fitZoom * currentZoom / baseZoom) / 2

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
        // A ready reward video is shown (onComplete grants the reward); else the "no video" tip.
        if (AdManager.getInstance().isRewardAdReady(this)) return AdManager.getInstance().showRewardVideo(this, this)
        val tip = resources.getString(com.painter.coloring.number.R.string.light_text)
        showRewardNotReadyHint(tip)
    }

    //获取模板信息
    private fun requestTemplateData() {
        // This is the instant play_duration is measured from; once set, isTimeNotRecorded returns
        // false.
        lastClickTime = System.currentTimeMillis()
        val svgSource = mDataId
        if (svgSource != null) {
            // The flag stays set until the result arrives (the observers in initView clear it
            // through setLocked), so calls made meanwhile return without requesting again.
            if (isLocked) {
                return
            }
            isLocked = true
            drawInitViewModel.requestInitDrawData(svgSource)
        }
    }

    /**
     * Shows the sliding-painting hint for 3 s, only on devices that have the paint-mode switch.
     */
    internal fun showSupportSlidingPainting() {

        if(hasPaintModeSwitch){
            val view = findViewById<AutofitTextView>(R.id.sliding_painting_hint)
            view.visibility = View.VISIBLE
            lifecycleScope.launch {
                delay(3000)
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Picks READ_MEDIA_IMAGES on API 33 and later, and write plus read storage before it. A
     * granted permission goes straight to shareWork; otherwise onRequestPermissionsResult
     * continues the flow.
     */
    private fun checkStoragePermission() {
        if (snackbar?.isShown == true) {
            return
        }

        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else
            Manifest.permission.WRITE_EXTERNAL_STORAGE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                shareWork()
            else
                ActivityCompat.requestPermissions(this, arrayOf(permission), REQUEST_CODE)
        } else {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                shareWork()
            else
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), REQUEST_CODE)
        }
    }

    /**
     * Selects a color in the list and on the canvas. -2 and taps during a list animation are
     * ignored. Tapping the color already selected on the canvas scrolls it by 100 dp and opens the
     * free-coloring popup with fromWhere 1.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onPathSelected(colorId: Int) {
        if (colorId == -2) {
            return
        }
        if (findViewById<BaseColorListView>(R.id.svg_color_list_view).isAnimationIng()) {
            return
        }

        if (findViewById<PathProView>(R.id.path_view).getSelectPathId() == colorId) {

            colorInfoList?.firstOrNull { it.b() == colorId }?.let { colorItem ->
                findViewById<PathProView>(R.id.path_view).scrollBy(true,
                    CommonUtils.dpToPx(this, 100F).toFloat())

                val currentColorCount = if (colorIndexMap.isNotEmpty() && colorIndexMap.containsKey(colorId)) {
                    colorIndexMap[colorId] ?: 0
                } else {
                    0
                }

                showFreeColoringPopup(
                    colorId,
                    colorItem.a(),
                    colorItem.c(),
                    currentColorCount,
                    colorItem.d(),
                    1,
                    null
                )
            }
        }

        findViewById<PathProView>(R.id.path_view)?.let { pathView ->
            if (pathView.getSelectPathId() != colorId) {
                pathView.setSelectPathId(colorId)
                pathView.invalidate()
            }
        }

        // The adapter is refreshed only when its selection actually changes.
        if (colorAdapter?.getSelectedId() == colorId)
            return

        colorAdapter?.setSelectedId(colorId)
        colorAdapter?.setAnimateSelection(true)
        colorAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the top commerce gif, cached or downloaded, and hides it after the configured interval
     * through MSG_TOP_COMMERCIAL_GIF; 8 gives 8000 ms. An interval of -1 hides it at once.
     */
    private fun loadTopGifEntrance() {
        val gifView: GifImageView? = findViewById(R.id.top_e_commerce_gifView)
        gifView ?: return

        val gifTime = FirebaseConfigPrefs.getCommerceTopInterval(this)
        if (gifTime != -1) {
            val gifUrl = FirebaseConfigPrefs.getCommerceIconUrl2(this)
            LogUtils.d("LW==getCommerceIconUrl2", gifUrl)

            val gifFileName = gifUrl.substring(gifUrl.lastIndexOf('/') + 1)
            val gifFile = File(filesDir.path + "/" + gifFileName)
            if (gifFile.exists()) {

                try {
                    gifView.visibility = View.VISIBLE
                    gifDrawable = GifDrawable(gifFile)

                    if (!gifDrawable!!.isRecycled()) {
                        gifView.background = gifDrawable
                        gifDrawable!!.start()
                    }
                    EventUtils.trackEvent(this,"ds_entrance_show","goods_url",FirebaseConfigPrefs.getCommerceHtmlUrl2(this),"entrance_id","1")

                    handler.sendEmptyMessageDelayed(MSG_TOP_COMMERCIAL_GIF, (gifTime * 1000).toLong())
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else {
                FileDownloadTask(object : DownloadCallback {
                    override fun onStart() {}

                    override fun onSuccess() {
                        runOnUiThread {
                            try {
                                findViewById<GifImageView>(R.id.top_e_commerce_gifView).apply{
                                    visibility = View.VISIBLE
                                    gifDrawable = GifDrawable(File(filesDir.path + "/" + gifFileName))
                                    if (!gifDrawable!!.isRecycled()) {
                                        background = gifDrawable
                                        gifDrawable!!.start()
                                    }
                                }
                                EventUtils.trackEvent(this@ColoringActivity,"ds_entrance_show","goods_url",FirebaseConfigPrefs.getCommerceHtmlUrl2(this@ColoringActivity),"entrance_id","1")

                                handler.sendEmptyMessageDelayed(MSG_TOP_COMMERCIAL_GIF, (gifTime * 1000).toLong())
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFailure() {}

                }, filesDir.path, gifFileName, gifUrl).start()
            }

        } else {
            gifView.visibility = View.GONE
        }
    }

    /**
     * Cancels both tasks before the activity finishes.
     */
    private fun releaseResources() {
        adHelper?.cancel()
        adConfig?.cancel()
    }

    private fun updateHintsUnlimitedView() {
        findViewById<AppCompatImageView>(R.id.ivHintsUnLimited)?.setVisible(isCollectPackageBought)
    }

    /**
     * Calls the top-level function of the same name on the IO dispatcher.
     */
    private fun clickCommitData(type: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            com.obtetro.coloringbynumber.activity.clickCommitData(type)
        }
    }

    /**
     * Slides the view up from one own height below its place and makes it visible.
     */
    private fun startSlideInAnimation(view: View?, duration: Long) {
        view?.apply {
            val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f
            ).apply {
                setDuration(duration)
            }
            startAnimation(animation)
            visibility = View.VISIBLE
        }
    }

    // Shows the bottom commerce entrance once the configured time has elapsed.
    private fun startCountdown() {
        // interval(0, 1) emits at 0 s, 1 s, 2 s and so on, and take(n) completes on the n-th
        // emission, so 5 shows the gif after about 4 s and 0 shows it at once; -1 never starts the
        // countdown.
        val hideTime = FirebaseConfigPrefs.getCommerceHideTime(this)
        if (hideTime != -1) {
            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(hideTime.toLong())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(::showCommerceGif)
                .subscribe()
        }
    }

    /**
     * Builds the save dialog once; later calls keep the existing one.
     */
    private fun initSaveDialog() {
        if (downloadPopup == null) {
            downloadPopup = DownloadPopupWindow(this, object : DownloadPopupWindow.DownloadListener {
                override fun onPicRequested() {
                    saveTemplateToAlbum()
                    EventUtils.trackEvent(this@ColoringActivity,"success_save","type","image")
                }

                override fun onVideoRequested() {
                    saveVideo()
                }
            })
        }
    }

    /**
     * Parses the template and fills the editor. Parsing runs on the IO dispatcher; the rest runs
     * on the main thread: path-view set-up, entity configuration, block counting, splitting colors
     * into unfinished and finished lists, then either entering the editor on the first unfinished
     * color or finishing at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    internal fun executeAsync(code: String) {
        SvgLoader.parsing = true
        lifecycleScope.launch {
            var closeable: Closeable? = null
            val svgEntity = withContext(Dispatchers.IO) {
                // loadSvgEntity stores the stream it opens in input.element, so the stream can be
                // closed after withContext returns, even when parsing yields null.
                val input = Ref.ObjectRef<InputStream>()
                loadSvgEntity(this@ColoringActivity, input, code).also { closeable = input.element }
            }
            CommonUtils.closeQuietly(closeable)

            setupPathView()

            if (coloringSession != null) {
                if (coloringSession!!.isRunning()) {
                    coloringSession!!.stop()
                }
            }
            findViewById<ConstraintLayout>(R.id.loading_view)?.run {
                visibility = View.GONE
                EventUtils.trackEvent(
                    this@ColoringActivity,
                    "show_pic",
                    "location",
                    mSvgOrigin,
                    "pic_id",
                    picId ?: ""
                )
            }

            svgEntity?.let { entity ->
                entity.svgBlockPathWrapperList?.let { wrapperList ->
                    baseZoom = entity.baseZoom
                    maxScale = entity.minZoom
                    entity.freeMode = isCustomColorMode

                    // In custom-color mode the entity gets the whole-picture material and blend
                    // mode.
                    if (isCustomColorMode) {
                        entity.templateName = svgSource
                        entity.blendMode = blendMode
                    }

                    entity.hasColoringController = coloringController != null
                    findViewById<PathProView>(R.id.path_view).setSvgEntity(entity)
                    custom = templateInfo?.beanTemplateInfo?.isUsedCustomColor == true
                    findViewById<PathProView>(R.id.path_view)
                        .setNewImageInfo(templateInfo)
                    findViewById<PathProView>(R.id.path_view).setVideoFileName(picId ?: "")
                    remainingCountMap = entity.svgWrapperCountMap

                    // pl collects the colors that still have blocks to paint.
                    val pl = arrayListOf<SvgEntity.ColorPaletteItem>()
                    completedCount = 0
                    level = 0

                    for (item in entity.svgColorInfoList) {
                        val pathId = item.pathId
                        if (isCustomColorMode) {
                            val name =
                                "${svgSource}_${blendMode.ordinal}"
                            item.colorName = name
                        } else if (labelMap.containsKey(pathId)) {
                            item.colorName = labelMap[pathId]
                        }

                        // level sums the block counts of every known path id. A stored
                        // color replaces the parsed one only when it is non-null.
                        if (remainingCountMap?.containsKey(pathId) == true) {
                            val mapFillCount = remainingCountMap!![pathId] ?: 0

                            level += mapFillCount
                            if (colorCountMap.containsKey(pathId) && colorCountMap[pathId] != null) {
                                item.color = colorCountMap[pathId]!!
                            }
                            if (labelMap.containsKey(pathId) && labelMap[pathId] != null) {
                                item.colorName = labelMap[pathId]!!
                            }
                            item.totalCount = mapFillCount
                        }
                    }

                    // Every filled block lowers the count still to paint for its path id
                    for (wrapper in wrapperList) {
                        val pathId = wrapper.pathId
                        val map = remainingCountMap
                        // After this loop the map holds the blocks still to paint. For example,
                        // path 3 with 5 blocks and 2 filled ends at 3, and completedCount goes up by
                        // 2.
                        if (map != null && map.containsKey(pathId) && wrapper.isFilled) {
                            val value = map[pathId] ?: 0
                            completedCount += 1
                            map[pathId] = value - 1
                        }
                    }

                    // Path ids run from 1, the color list from 0
                    remainingCountMap?.let { map ->
                        for (index in 0 until map.size) {
                            val pathId = index + 1
                            if (map.containsKey(pathId)) {
                                val remaining = map[pathId] ?: 0
                                if (remaining > 0) {
                                    // finishedCount is totalCount minus the blocks left; 5 total
                                    // with 3 left gives 2. Colors with nothing left go to
                                    // completedColorList instead.
                                    entity.svgColorInfoList[index].finishedCount =
                                        entity.svgColorInfoList[index].totalCount - map[pathId]!!
                                    pl.add(entity.svgColorInfoList[index])
                                } else {
                                    if (completedColorList == null) {
                                        completedColorList = arrayListOf()
                                    }
                                    completedColorList?.add(entity.svgColorInfoList[index])
                                }
                            }
                        }
                    }

                    // colorInfoList must already be set before parsing finishes, or this
                    // throws.
                    colorInfoList!!.clear()
                    colorInfoList!!.addAll(pl)

                    // With at least one unfinished color, the first one is selected in both the
                    // adapter and the path view.
                    if (pl.size > 0) {

                        findViewById<View>(R.id.id_light_horizontal_layout)?.visibility = View.VISIBLE

                        val pathId = pl[0].pathId
                        colorAdapter?.setSelectedId(pathId)
                        colorAdapter?.notifyDataSetChanged()

                        if (entity.svgWrapperCountMap != null) {
                            remainingCountMap = entity.svgWrapperCountMap
                            findViewById<PathProView>(R.id.path_view).setSelectPathId(pathId)
                        }

                        // Users without a subscription or no-ad purchase get an interstitial,
                        // unless an image has just been saved.
                        if (AppInfoPrefs.subStatus != 1) {
                            if (paintlyInfo?.isUserSubscription == false && paintlyInfo?.isPurchaseNoAd == false && isSaving == false) {
                                CommonUtils.showInterstitialAd(this@ColoringActivity, paintlyInfo, false, this@ColoringActivity)
                            }
                        }

                        if (userProperty != null) {
                            userProperty!!.pic_opened = userProperty!!.pic_opened + 1
                            EventUtils.setUserProperties(
                                this@ColoringActivity, "pic_opened", userProperty!!.pic_opened
                            )
                        }

                        enterEditor(0L, entity)
                    } else {

                        // Nothing left to paint. Without a session, a finished template with a
                        // saved product id goes to the contest-style finish carrying that id, a
                        // finished one without it reopens the editor marked as painted, and any
                        // other runs the finish at once with no animation; a running session is
                        // finished instead.
                        if (coloringSession == null) {
                            if (isFinishedColoring) {
                                if (AppInfoPrefs.saveCurPaintProductId != null) {

                                    showFinishFlag(
                                        0L,
                                        BeanProduct(
                                            "",
                                            "",
                                            "",
                                            AppInfoPrefs.saveCurPaintProductId ?: "",
                                            "",
                                            "",
                                            0
                                        )
                                    )
                                } else {
                                    enterEditor(0L, entity)
                                    findViewById<PathProView>(R.id.path_view).setHavePaint(
                                        true
                                    )
                                    resetState()
                                }
                            } else {
                                showFinishFlag(0L)
                            }
                        } else if (coloringSession!!.isRunning()) {
                            coloringSession!!.finish()
                        }
                    }

                    // The canvas unlocks after every parse, including the finished cases.
                    findViewById<PathProView>(R.id.path_view).setLockCanvas(false)
                    findViewById<PathProView>(R.id.path_view).invalidate()
                } ?: run {
                    Toast.makeText(
                        this@ColoringActivity,
                        com.painter.coloring.number.R.string.pares_svg_err,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }

            // Watermark info is requested once the canvas size is known.
            requestCanvasSizeBanner()

            if (AppInfoPrefs.firstShowPopupWindow) {
                lifecycleScope.launch {
                    refreshAfterDelay(this@ColoringActivity)
                }
            }
        }
    }

    /**
     * Opens the app's system settings page in a new task.
     */
    private fun openAppSettings(activity: ColoringActivity, view: View) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * Resets the editor flags and shows the editor over duration ms: fades in the light bar and
     * all-colors button, slides in the banner and color list, fits the picture after layout and
     * starts the commerce countdown.
     */
    private fun enterEditor(
        duration: Long,
        svgEntity: SvgEntity,
    ) {
        isDrawing = false

        isActive = false

        isDataLoaded = false

        findViewById<PathProView>(R.id.path_view).setHavePaint(false)

        coloringSession ?: animateColorAll(duration)

        EventUtils.trackEvent(
            this,
            "enter_editor",
            "location",
            mSvgOrigin,
            "pic_id",
            picId ?: ""
        )

        isEditMode = false
        isFirstLoad = false

        // Posting waits for layout, so fitPathToScreen reads the real banner height.
        findViewById<ConstraintLayout>(R.id.edit_total_layout)!!.post {
            fitPathToScreen(svgEntity)
        }

        ViewFadeUtils.fadeIn(findViewById<View>(R.id.id_light_horizontal_layout), duration)
        startSlideInAnimation(findViewById<RelativeLayout>(R.id.banner_ad_rl), duration)

        startSlideInAnimation(findViewById<BaseColorListView>(R.id.svg_color_list_view), duration)

        findViewById<PathProView>(R.id.path_view)?.apply {
            setFinish(false)
            animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
        }

        updateProgress()
        findViewById<CircleAllImageView>(R.id.svg_color_all).setOnClickListener {
            onColorAllClick(it)
        }

        startCountdown()

        isEditorShown = true
    }

    // ── Lifecycle helpers ─────────────────────────────────────────────────────────

    private fun onColorAllClick(view: View) {
        // A second tap only deselects; the popup's own dismissal also deselects.
        if (completedColorList == null) return
        if (findViewById<CircleAllImageView>(R.id.svg_color_all).isSelected) {
            findViewById<CircleAllImageView>(R.id.svg_color_all).isSelected = false
            findViewById<CircleAllImageView>(R.id.svg_color_all).invalidate()
            return
        }
        showEditPopup(
            findViewById<ConstraintLayout>(R.id.rl_svg_color_list_view)
        )
        findViewById<CircleAllImageView>(R.id.svg_color_all).isSelected = true
        findViewById<CircleAllImageView>(R.id.svg_color_all).invalidate()
    }

    /**
     * Shows the reward label and runs the "+index" animation. The first time it waits for layout
     * to learn the label's position and caches it in hintTargetX and hintTargetY for later calls.
     */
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
        if (hintTargetX == 0f) {
            //首次需等待布局完成后获取坐标
            view.addOnLayoutChangeListener(layoutChangeListener)
        } else {
            view.x = hintTargetX
            view.y = hintTargetY
            view.scaleX = 1f
            view.scaleY = 1f
            animateHintAdd(view, index)
        }
        view.visibility = View.VISIBLE
    }

    /**
     * Places the finish animation at the touch point by setting each guideline to its screen
     * fraction; y 1170 on a 2340 px screen gives 0.5. It skips while the animation is still
     * visible.
     */
    private fun showFinishAnimation() {
        if (findViewById<LottieAnimationView>(R.id.animViewColorFinish).visibility == View.VISIBLE) return
        if (touchPoint.x <= 0 || touchPoint.y <= 0) return

        val glHorizontal = findViewById<Guideline>(R.id.glHorizontal)
        val glParams = glHorizontal.layoutParams as ConstraintLayout.LayoutParams
        val screenHeight = TemplateSizes.screenHeight
        glParams.guidePercent = touchPoint.y / screenHeight
        glHorizontal.layoutParams = glParams

        val glVertical = findViewById<Guideline>(R.id.glVertical)
        val glVParams = glVertical.layoutParams as ConstraintLayout.LayoutParams
        val screenWidth = TemplateSizes.screenWidth
        glVParams.guidePercent = touchPoint.x / screenWidth
        glVertical.layoutParams = glVParams
        findViewById<LottieAnimationView>(R.id.animViewColorFinish).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.animViewColorFinish).playAnimation()
    }

    /**
     * Acts on the ripple tapped last. Image share sends picId.jpg or saves it first with
     * shareAfterSave; video share sends picId.mp4 or records it first with shown true; the save
     * ripple shows the saved message when both files exist, else opens the save dialog told which
     * exist.
     */
    private fun shareWork() {
        // A screen variant with its own share action (the texture screen) does all sharing.
        coloringController?.let { it.share(); return }
        if (coloringHelper == null) {
            coloringHelper = ShareHelper()
        }
        val videoFile = File(ImageStorageUtils.getMoviesFilesPath(this, picId + ".mp4"))
        val imageFile = File(ImageStorageUtils.getPicturesPath(this, picId + ".jpg"))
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
                    saveVideo(true)
                }
            } else {
                if (hasExported) {
                    if (findViewById<AutofitTextView>(R.id.share_save_msg) != null) {
                        findViewById<AutofitTextView>(R.id.share_save_msg).visibility = View.VISIBLE
                    }
                } else {
                    if (downloadPopup != null) {
                        // share_vs is gone once inflated: the popup is anchored at the share layout it became.
                        downloadPopup!!.show(
                            findViewById<View>(
                                R.id.share_total_rl
                            ), imageFile.exists(), videoFile.exists()
                        )
                    }
                }
            }
        }
    }

    /**
     * Captures the label's position on its first layout, removes itself, then starts the
     * animation.
     */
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
        hintTargetX = v.x
        hintTargetY = v.y
        view.removeOnLayoutChangeListener(layoutChangeListener)
        animateHintAdd(view, index)
    }

    private fun resetTickCount() {
        countdownProgress = 0
    }

    /**
     * Queues what=137 in 150 ms, which shows the share or contest layout.
     */
    private fun restartTimer() {
        cancelTimer()
        handler.sendEmptyMessageDelayed(137, 150L)
    }

    /**
     * Asks only when the path view reports a size and no watermark info is held yet.
     */
    private fun requestCanvasSizeBanner() {
        val rawCanvasSize = findViewById<PathProView>(R.id.path_view)?.canvasSize ?: return
        if (waterMaskInfo == null) {
            bannerViewModel.requestActWaterMaskInfo(cacheDir, rawCanvasSize.first, rawCanvasSize.second)
        }
    }

    /**
     * Applies the path view's offset for completedCount / level, only when the path was modified
     * and at most once until isDataLoaded is cleared.
     */
    private fun initPathProgress() {
        if (findViewById<PathProView>(R.id.path_view) == null || isDataLoaded) return

        if (findViewById<PathProView>(R.id.path_view).isModified()) {
            isDataLoaded = true
            val pathProgress = completedCount.toFloat() / level
            findViewById<PathProView>(R.id.path_view).applyOffset(pathProgress)
        }
    }

    /**
     * Both references are nulled after cancelling, so a later call finds nothing to cancel.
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

    /**
     * Shows the done button; its tap runs the finish with a 1000 ms animation.
     */
    private fun setupDoneButton() {
        if (viewStub != null) {
            if (findViewById<AppCompatTextView>(R.id.svg_color_done) != null) {
                findViewById<AppCompatTextView>(R.id.svg_color_done).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.svg_color_done).setOnClickListener { view: View -> onDoneClick(view) }
            }
        }
    }

    /**
     * Starts recording. Progress, failure and success come back through onVideoProgress,
     * onVideoError and onVideoSuccess.
     */
    private fun saveVideo(shown: Boolean = false) {
        isWaterMaskShown = shown
        "Save Video Start".logTagged("ActivityColor")
        if (findViewById<PathProView>(R.id.path_view) != null) {
            isRecordingVideo = true
            findViewById<PathProView>(R.id.path_view).prepareDrawing()
        }
    }

    private fun onDoneClick(view: View) {
        showFinishFlag(1000L)
    }

    /** 将进度转换为百分比文字，接近 0 或 100 时分别显示 1 和 99 */
    private fun formatProgressPercent(progress: Float): String {
        // Examples: 0.005 gives "1", 0.995 gives "99", 0.456 gives "46", 0 gives "0" and 1 gives
        // "100".
        return if (progress > 0f && progress < 0.01f) {
            "1"
        } else if (progress >= 0.99f && progress < 1f) {
            "99"
        } else {
            (progress * 100).roundToInt().toString()
        }
    }

    /**
     * Creates the scanner helper once, then connects it so the current scan lists are scanned.
     */
    private fun initColorSelector() {
        if (mediaScanHelper == null) {
            mediaScanHelper = MediaScanHelper(this, scanPaths, scanMimeTypes)
        }
        mediaScanHelper?.connectScanner()
    }

    /**
     * Contest version of the done button: its tap uploads in place of finishing.
     */
    private fun showCompleteDone() {
        if (viewStub != null) {
            if (findViewById<AppCompatTextView>(R.id.svg_color_done) != null) {
                findViewById<AppCompatTextView>(R.id.svg_color_done).visibility = View.VISIBLE
                R.id.svg_color_done.also {
                    findViewById<AppCompatTextView>(it).setOnClickListener { view ->
                        onUploadClick(view)
                    }
                }
            }
        }
    }

    /**
     * Returns the color whose id is index + 1 while it is still listed, else scrolls to and
     * returns the first listed color; index 4 with ids [2, 5, 7] gives 5, and index 7 with [2, 5]
     * gives 2. Returns -2 with no list, and -1 once the list is empty, after starting the finish.
     */
    private fun selectNextColorId(index: Int): Int {
        val colorList = colorInfoList ?: return -2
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
        // Contest pictures get the done button wired to upload. On a first run the button opens the
        // complete dialog and the path view is marked finished. All other cases schedule the
        // dialog after 1000 ms.
        if (isActivityPic()) {
            showCompleteDone()
        } else if (isFirstRun) {
            setupDoneButton()
            if (findViewById<PathProView>(R.id.path_view) != null) {
                findViewById<PathProView>(R.id.path_view).setFinish(true)
            }
        } else {
            showFinishFlag(1000L)
        }
        return -1
    }

    /**
     * Shows the loading view and runs the upload in a lifecycle coroutine; taps during an upload
     * only show a toast.
     */
    private fun onUploadClick(v: View) {
        if (isShareVisible) {
            Toast.makeText(this, "Uploading, please wait", Toast.LENGTH_SHORT).show()
            return
        }
        isShareVisible = true
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.VISIBLE
        lifecycleScope.launch {
            submitColoringImage()
        }
    }

    // ── Public methods called from other callbacks in the class ──────────────────

    fun setShareHelper(shareHelper: ShareHelper) { this.coloringHelper = shareHelper }

    /**
     * Open so a subclass can take over how the controller is stored.
     */
    open fun setTaskData(taskData: ColoringController) { this.coloringController = taskData }

    fun setGifDrawable(drawable: GifDrawable) { gifDrawable = drawable }

    fun hideLoading() {
        findViewById<ConstraintLayout>(R.id.loading_view).visibility = View.GONE
    }

    /**
     * 显示自由上色弹出窗口
     */
    fun showFreeColoringPopup(
        id: Int,
        originalSelectColor: Int,
        materialPosition: Int,
        count: Int,
        materialName: String?,
        fromWhere: Int,
        selectionListener: ColorOptionListener?
    ) {
        // 设置一个变量来区分颜色/材料
        var temp = materialName
        // In custom-color mode the popup gets the whole-picture material in place of the item's
        // own.
        if (isCustomColorMode) {
            temp = svgSource
        }

        // Opens the free-coloring popup for one color. fromWhere names the caller: 1 and 2 apply
        // the choice to the path view and the stored maps, 3 hands it to selectionListener. While
        // it is open, the back, hint and ad controls, the star badge, the switch and the banner
        // are hidden, and the canvas is in preview mode with clicks off.
        if (freeColoringPopWindow == null) {
            freeColoringPopWindow =
                FreeColoringPopWindow(
                    this,
                    originalSelectColor,
                    materialPosition,
                    count,
                    temp,
                    isCustomColorMode,
                    picId?:""
                )
        } else {
            // 如果窗口已存在，确保颜色是最新的
            freeColoringPopWindow?.setOriginalSelectColor(originalSelectColor, materialPosition, temp, count, isCustomColorMode, picId?:"")
        }
        freeColoringPopWindow?.setSelectionListener(object : FreeColoringPopWindow.SelectionListener {

            override fun onSelectionChanged(
                isReset: Boolean,
                newSelectedColor: Int,
                originalColor: Int,
                isMaterialReset: Boolean,
                isCustomColor: Boolean,
                materialName: String?,
                blendMode: PorterDuff.Mode,
                isBack: Boolean,
                isConfirm: Boolean
            ) {
                // 恢复按钮显示状态
                if (!isBack) {
                    // On close without going back, the hidden controls and the banner return and
                    // preview ends; when neither color nor material was reset, the listener stops
                    // here.
                    findViewById<PathProView>(R.id.path_view).setIsAllowClick(true)
                    findViewById<ImageView>(R.id.id_back).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivUseHint).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivHintsUnLimited)?.setVisible(isCollectPackageBought)
                    findViewById<AppCompatImageView>(R.id.ivRemoveAdv).visibility = View.GONE
                    showDrawStarLevel(this@ColoringActivity)
                    if (AppInfoPrefs.showPaintingButton) {
                        if (isLoadingPath){
                            findViewById<SwitchCompat>(R.id.switch_paint_mode).visibility = View.VISIBLE
                            findViewById<View>(R.id.switch_track).visibility = View.VISIBLE
                        }
                    }
                    AdManager.getInstance().showBanner(
                        this@ColoringActivity,
                        findViewById<RelativeLayout>(R.id.banner_ad_rl)
                    )

                    findViewById<PathProView>(R.id.path_view).setPreviewMode(false, id)
                    if (fromWhere != 3) findViewById<PathProView>(R.id.path_view).setPaintMode(
                        false,
                        DimenUtils.dpToPx(this@ColoringActivity, 100f)
                    )

                    // 既不是重置颜色也不是重置材料时直接返回
                    if (!isReset && !isMaterialReset) return
                }

                // On confirm, a change of mode or any custom choice recolors the adapters. Leaving
                // custom mode relabels every completed color with the current svgSource and
                // blendMode.
                if (isConfirm) {
                    setSlidingEnabled(this@ColoringActivity, true)
                    if (isCustomColor != isCustomColorMode || isCustomColor) {
                        colorAdapter?.updateColors(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}", isCustomColor)
                        if (isCustomColor) {
                            // 分类自由上色需要更新 颜色调色板 的颜色
                            colorPalette?.updateItems(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}")
                            // Without the palette adapter, the completed list items are updated
                            // directly.
                            if (colorPalette == null) {
                                updateItems(id, newSelectedColor, "${materialName}_${blendMode.ordinal}")
                            }

                            svgSource = materialName
                            this@ColoringActivity.blendMode = blendMode
                        } else {
                            if (completedColorList?.isEmpty() != true) {
                                labelMap.clear()
                                completedColorList?.forEach { entity ->
                                    val materialName2 = "${svgSource}_${this@ColoringActivity.blendMode.ordinal}"
                                    labelMap[entity.id] = materialName2
                                }
                            }
                        }
                        isCustomColorModeChanged = isCustomColor
                    }
                    // Outside fromWhere 3, the chosen color also goes to the selected item in both
                    // adapters.
                    if (fromWhere != 3) {
                        colorAdapter?.updateCustomColor(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}")
                        colorPalette?.updateFirstItem(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}")
                    }
                }
                when (fromWhere) {
                    1, 2 -> {
                        findViewById<PathProView>(R.id.path_view).applyColor(
                            id,
                            isReset,
                            newSelectedColor,
                            originalColor,
                            isMaterialReset,
                            materialName,
                            isCustomColor,
                            blendMode,
                            isBack,
                            isConfirm
                        )
                        // colorCountMap and colorIndexMap keep the same keys. A selected color
                        // of 0 removes the block from both; any other value writes both.
                        if (isConfirm) {
                            // A confirmed reset to color 0 removes the block from both maps; any
                            // other color writes both, keeping their keys equal.
                            if (isReset) {
                                if (newSelectedColor == 0) {
                                    colorCountMap.remove(id)
                                    colorIndexMap.remove(id)
                                } else {
                                    colorCountMap[id] = newSelectedColor
                                    colorIndexMap[id] = originalColor
                                }
                            }
                            if (isCustomColor) {
                                labelMap.clear()
                            } else if (isMaterialReset) {
                                // A material of "None" removes the label for that block; any other
                                // is stored as name_modeOrdinal.
                                if (materialName == "None") {
                                    labelMap.remove(id)
                                }else{
                                    labelMap[id] = "${materialName}_${blendMode.ordinal}"
                                }
                            }
                        }
                    }

                    3 -> {
                        selectionListener?.onOptionsChanged(
                            id,
                            isReset,
                            newSelectedColor,
                            originalColor,
                            isMaterialReset,
                            isCustomColor,
                            materialName,
                            blendMode,
                            isBack,
                            isConfirm
                        )
                    }
                }
            }
        })

        // Canvas clicks stay off and the block stays in preview until the popup reports a close.
        findViewById<PathProView>(R.id.path_view).setIsAllowClick(false)
        findViewById<PathProView>(R.id.path_view).setPreviewMode(true,id)

        freeColoringPopWindow?.showPopup(window.decorView)

        // 1: doing, 2: done, 3: one
        val location = when(fromWhere){
            1 -> "doing"
            2 -> "done"
            3 -> "one"
            else -> ""
        }
        EventUtils.trackEvent(this@ColoringActivity, "enter_custom", "location", location, "pic_id", picId ?: "")

        findViewById<ImageView>(R.id.id_back).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivUseHint).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivHintsUnLimited)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.ivRemoveAdv).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.clDrawStarLevel).visibility = View.GONE
        if (AppInfoPrefs.showPaintingButton) {
            findViewById<SwitchCompat>(R.id.switch_paint_mode).visibility = View.GONE
            findViewById<View>(R.id.switch_track).visibility = View.GONE
        }

        AdManager.getInstance().hideBanner()
    }

    /**
     * Writes the three custom maps into the record as JSON, storing null for each empty map. For
     * unfinished templates, any customization turns sliding on. The record is then inserted, all
     * within one lifecycle coroutine.
     */
    fun insertTemplate(beanTemplateInfoDBM:BeanTemplateInfoDBM) {
        lifecycleScope.launch  {
            if (colorCountMap.isNotEmpty()){
                beanTemplateInfoDBM.colorListAboutCustomColor = Gson().toJson(colorCountMap)
            }else{
                beanTemplateInfoDBM.colorListAboutCustomColor = null
            }

            if (labelMap.isNotEmpty()){
                beanTemplateInfoDBM.colorListAboutMaterialNameList = Gson().toJson(labelMap)
            }else{
                beanTemplateInfoDBM.colorListAboutMaterialNameList = null
            }

            if (colorIndexMap.isNotEmpty()){
                beanTemplateInfoDBM.colorListAboutOriginalColor = Gson().toJson(colorIndexMap)
            }else{
                beanTemplateInfoDBM.colorListAboutOriginalColor = null
            }

            // 未完成才做 开启 sliding
            if (!isFinish) {
                if (beanTemplateInfoDBM.isApplyToAllMaterial ||
                    beanTemplateInfoDBM.colorListAboutMaterialNameList != null ||
                    beanTemplateInfoDBM.colorListAboutCustomColor != null ||
                    beanTemplateInfoDBM.blockAboutCustomColor != null ||
                    beanTemplateInfoDBM.blockAboutMaterialNameList != null
                ) {
                    setSlidingEnabled(this@ColoringActivity, true)
                }
            }

            DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(beanTemplateInfoDBM)
        }
    }

    fun isPopWindowShowing(): Boolean? {
        return freeColoringPopWindow?.isShowing
    }

    /**
     * 涂完一块后更新进度，该颜色全部涂完时返回颜色 ID，否则返回 Int.MIN_VALUE
     */
    fun updateColorProgress(colorId: Int): Int {
        // Counts one painted block of colorId. Ids missing from remainingCountMap return
        // Int.MIN_VALUE without counting. When the last block is painted (remaining 1 becomes 0),
        // the finish animation plays, the color joins completedColorList and becomes the adapter's
        // pending id, and its id is returned.
        completedColorId = Int.MIN_VALUE
        val remaining = remainingCountMap?.get(colorId)
        if (remaining != null) {
            completedCount++
            if (!hasSentEditorUpEvent) {
                EventUtils.trackEvent(this, "enter_editor_up", "location", mSvgOrigin, "pic_id", picId ?: "")
                hasSentEditorUpEvent = true
            }
            LogUtils.d(className, "progress = $completedCount/$level")
            // updateProgress runs after completedCount rises, so the bar already includes this
            // block.
            updateProgress()
            remainingCountMap?.put(colorId, remaining - 1)
            // forEachIndexed is inline, so the return inside leaves updateColorProgress at the
            // first item with this id.
            colorInfoList?.forEachIndexed { index, colorItem ->
                if (colorItem.id == colorId) {
                    colorItem.paintedCount = colorItem.paintedCount + 1
                    findViewById<BaseColorListView>(R.id.svg_color_list_view).scrollToPosition(index)
                    if (remaining - 1 == 0) {
                        showFinishAnimation()
                        if (completedColorList == null) {
                            completedColorList = ArrayList()
                        }
                        completedColorList?.add(colorItem)
                        colorPalette?.setItems(completedColorList)
                        completedColorId = colorId
                        colorAdapter?.setPendingId(colorId)
                    }
                    colorAdapter?.notifyItemChanged(index)
                    return completedColorId
                }
            }
        }
        return Int.MIN_VALUE
    }

    open fun isTimeNotRecorded(): Boolean {
        return lastClickTime == 0L
    }

    fun goNextStep() {
        showFinishFlag(1000L)
    }

    /**
     * Shows tipWord in the reward hint text; what=153 hides it again.
     */
    fun showRewardNotReadyHint(tipWord: String) {
        if (layoutType == 2) {
            findViewById<AutofitTextView>(R.id.reward_not_ready_hint_tv)?.let { view ->
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.rightMargin = DimenUtils.dpToPx(-4f)
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                view.layoutParams = params
            }
        }
        findViewById<AutofitTextView>(R.id.reward_not_ready_hint_tv).text = tipWord
        findViewById<AutofitTextView>(R.id.reward_not_ready_hint_tv).visibility = View.VISIBLE
    }

    /**
     * Called by the path view as the picture moves.
     */
    override fun onOffsetChanged(offsetX: Float, offsetY: Float, showScaleButton: Boolean) {
        findViewById<AppCompatImageView>(R.id.btnScale).visibility = if (showScaleButton) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Selects the color, then scrolls the list to it after the item-change duration; ids not in
     * the adapter are ignored.
     */
    fun scrollToColor(colorId: Int) {
        colorAdapter?.items?.forEachIndexed { index, colorItem ->
            if (colorItem.id == colorId) {
                onPathSelected(colorId)
                // 等待列表 item 变化动画结束后再滚动
                findViewById<ConstraintLayout>(R.id.rl_svg_color_list_view).postDelayed({
                    colorListView?.scrollToPosition(index)
                }, colorListView?.itemAnimator?.changeDuration ?: 0L)

                return
            }
        }
    }

    /**
     * Vibrates 200 ms at amplitude 15 of 255 on API 26 and later, and a plain 200 ms before.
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

    /**
     * Registers for reward-video state, records whether a reward ad is ready, and starts the
     * template request unless both intent ids are missing, then observes watermark info and hint
     * purchases.
     */
    override fun onDataLoaded() {
        AppLogger.log(msg = "initData")
        AdController.instance().setRewardVideoStateStateListener(this)
        isLocked2 = AdManager.getInstance().isRewardAdReady(this)
        if (mSvgPath.isNullOrEmpty() && mDataId.isNullOrEmpty()) {
            showErrorView()
            return
        }
        requestTemplateData()

        bannerViewModel.actWaterMaskInfo.observe(this) { bean ->
            waterMaskInfo = bean
        }

        goodsBoughtViewModel.goodsBoughtLiveData.observe(this) {
            // Purchased hint counts update currentHintLevel; the badge shows them unless subStatus
            // is 1 or the free-coloring popup is open.
            if (it.first == "com.paint.ly.colorbynumber.hint") {
                setRewardHintCount(this, it.second.goodsNum)
                if (currentHintLevel > 0 && AppInfoPrefs.subStatus != 1) {
                    if (isPopWindowShowing() != true) {
                        findViewById<AppCompatTextView>(ArtR.id.tvHintNum)?.visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(ArtR.id.tvHintNum)?.text =
                            currentHintLevel.toString()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.id_back -> {
                // Leaving while the done button shows runs the finish first.
                if (findViewById<AppCompatTextView>(ArtR.id.svg_color_done)?.visibility == View.VISIBLE) {
                    showFinishFlag(0L)
                }

                if (isAdShowing) return

                // quit_pic is tracked on every third counted exit, at pageMode 0, 3, 6 and so on,
                // before the counter advances.
                if (!isActivityPic() && isEditMode2 && !isCollectPackageBought) {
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
                // While the collection package is bought, hints are free: the block is focused without touching
                // any count.
                if (isCollectPackageBought) {
                    findViewById<PathProView>(ArtR.id.path_view)?.focusSelectedBlock()
                    return
                }
                // Purchased hints are spent before free ones, each focusing the selected block and
                // writing the new count back.
                if (currentHintLevel > 0) {
                    currentHintLevel -= 1
                    findViewById<PathProView>(ArtR.id.path_view)?.focusSelectedBlock()
                    findViewById<AppCompatTextView>(ArtR.id.tvHintNum).text =
                        "$currentHintLevel"
                    goodsBoughtViewModel.updateGoodsBought("com.paint.ly.colorbynumber.hint", currentHintLevel)
                    return
                }
                isCompleted = false
                updateToolbar(false)
                rewardCategory = RewardCategory.EDIT_COLOR_HINT_TOP

                // Users with subStatus 1 are reset to 3 on every tap and never lose one.
                if (AppInfoPrefs.subStatus == 1) {
                    editHintCount = 3
                }
                // With no free hint left, the tap offers a rewarded video through showLightTip and
                // stops.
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
                AppInfoPrefs.mPaintColorHintCount = editHintCount
                findViewById<PathProView>(ArtR.id.path_view)?.let {
                    it.focusSelectedBlock()
                    CommonUtils.logAdEvent(this, "use_hint")
                    CommonUtils.logFacebookEvent(this, "use_hint")
                    trackEvent(EditEvent.USE_HINT)
                    SpecialEventManager.onHintUsed(this)

                    userProperty?.let { userProperty ->
                        userProperty.hint_used += 1
                        EventUtils.setUserProperties(this, "hint_used", userProperty.hint_used)
                    }
                }
                findViewById<AppCompatTextView>(ArtR.id.tvHintNum).text = "$editHintCount"

                // After the last free hint, the badge switches to "AD" when a reward ad is ready.
                if (editHintCount == 0) {
                    if (AdManager.getInstance().isRewardAdReady(this)) {
                        findViewById<AppCompatTextView>(ArtR.id.tvHintNum).text = "AD"
                        updateUiState(true, true)
                    } else {
                        updateUiState(false, false)
                    }
                }
                paintlyInfo?.editHintCount = editHintCount
            }

            // Watermark removal goes through a rewarded video; onComplete with WATER_MARK renders
            // without the watermark.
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
                // Retries with the current templateInfo, repeating the interstitial check and the
                // download.
                initTemplateInfo(templateInfo)
            }

            R.id.share_social_rl -> {
                CommonUtils.logAdEvent(this, "use_tap_banner_social")
                CommonUtils.logFacebookEvent(this, "use_tap_banner_social")
                val socialUrl = "https://www.facebook.com/example-page/?epa=SEARCH_BOX"
                CommonUtils.shareToSocialApp(this, "fb", socialUrl)
            }

            // Continue and cancel both cancel pending downloads and release the ad manager before
            // finishing.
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
                // Copies the copy_content text formatted with the saved product id.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = getString(
                    R.string.copy_content,
                    AppInfoPrefs.saveCurPaintProductId,
                    "com.painter.coloring.number"
                )
                ToastUtils.showToast("Copy successfully!")
            }

            R.id.top_e_commerce_gifView, R.id.bottom_e_commerce_gifView -> {
                // The top gif opens the second commerce url with entrance id "1", the bottom gif
                // the third with "2".
                val top = view.id == R.id.top_e_commerce_gifView
                val url = if (top) FirebaseConfigPrefs.getCommerceHtmlUrl2(this) else FirebaseConfigPrefs.getCommerceHtmlUrl3(this)
                EventUtils.trackEvent(this, "ds_entrance_tap", "goods_url", url, "entrance_id", if (top) "1" else "2")
                startActivity(Intent(this, WebViewActivity::class.java).putExtra("url", url).putExtra("type", if (top) "1" else "2"))
            }

            R.id.btnScale -> {
                    val pathView = findViewById<PathProView>(ArtR.id.path_view)
                    pathView.runColorAnimation()

            }

        }
    }

    /**
     * Remembers which ripple finished and checks storage access before sharing.
     */
    override fun onComplete(rippleView: RippleView?) {
        rippleSave = rippleView
        checkStoragePermission()
    }

    fun onVideoProgress(value: Int) {
        "Save Video Progress".logTagged("ActivityColor")
        downloadPopup?.setVideoProgress(value)
    }

    /**
     * what=158 resets the video progress and shows a failure toast.
     */
    fun onVideoError() {
        "Save Video Error".logTagged("ActivityColor")
        isRecordingVideo = false
        handler.sendEmptyMessage(158)
    }

    /**
     * Queues the new mp4 for the media scanner and sends what=135.
     */
    fun onVideoSuccess() {
        "Save Video Success".logTagged("ActivityColor")
        EventUtils.trackEvent(this, "success_save", "type", "video")

        isRecordingVideo = false
        scanPaths.clear()
        scanMimeTypes.clear()
        val videoFile = File(ImageStorageUtils.getMoviesFilesPath(this, "${picId}.mp4"))
        scanPaths.add(videoFile.absolutePath)
        scanMimeTypes.add("video/mp4")
        initColorSelector()
        handler.sendEmptyMessage(135)
    }

    override fun onHandleMessage(msg: Message) {
        when (msg.what) {

            // Start sharing after editing
            156 -> {
                // Arrives duration + 50 ms after showFinishFlag; clears isColoringDone and,
                // through restartTimer, queues what=137.
                AppLogger.log("Color", "Handler EDIT_START_SHARE")
                isColoringDone = false
                restartTimer()
            }

            // Show the share or action layout
            137 -> {
                // Shows the share layout when it was inflated, else the contest save layout. Both
                // pad the panel 30 dp, fit the picture on the next layout, fade the back button,
                // slide out the color list and banner, slide in the panel and hide both commerce
                // gifs.
                AppLogger.log("Color", "show Share Start")
                EventUtils.trackEvent(this, "ending_page")
                hintView?.let {
                    findViewById<ConstraintLayout>(ArtR.id.share_total_rl)
                        .setPadding(0, 0, 0, CommonUtils.dpToPx(this, 30f))
                    isClickable = true

                    val listener =
                        ViewTreeObserver.OnGlobalLayoutListener {
                            showShareLayout()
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
                                showActionLayout()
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
                downloadPopup?.resetVideoProgress()
                Toast
                    .makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
            }

            // Saving the video succeeded
            135 -> {
                // isWaterMaskShown here means the video save came from a share tap, so it is
                // shared at once.
                if (isWaterMaskShown) {
                    shareWork()
                } else {
                    if (downloadPopup?.showSavedHint() != true) {
                        (Toast.makeText(
                            this@ColoringActivity,
                            getString(R.string.saved),
                            Toast.LENGTH_SHORT
                        )).show()
                    }
                }
            }

            MSG_TOP_COMMERCIAL_GIF -> {
                hideHintGif()
            }

            160 -> {
                hideTopGif()
            }
        }
    }

    /**
     * Grants the pending reward. WATER_MARK makes the path view render without the watermark; any
     * other category adds one free hint and plays the "+1" animation, which stores the new count
     * when it ends.
     */
    override fun onComplete() {
        // The watermark reward makes the view render without the watermark, as for ad-free users.
        if (rewardCategory == RewardCategory.WATER_MARK) return findViewById<PathProView>(R.id.path_view).setUserSubscription(true)
        EventUtils.trackRewardWithPicId("reward_impression", "remind", picId)
        EventUtils.trackRewardLocation("reward_callback", "remind")
        editHintCount++
        val rewardedTv: TextView = findViewById(ArtR.id.tip_success_tv)

        animateShowView(rewardedTv, 1)
    }

    /**
     * Reports progress, detaches listeners, clears the color adapter and releases the path view
     * before super.onDestroy; the quit event depends on whether the share stage was reached.
     */
    override fun onDestroy() {
        ReportUserWorkProgressService.start(this@ColoringActivity, App.defaultTag, mDataId)
        val mPathView = this@ColoringActivity.findViewById<PathProView?>(R.id.path_view)
        AdController.instance().setRewardVideoStateStateListener(null)
        colorAdapter?.setCallback(null)
        colorAdapter?.clearShaderCache()
        this@ColoringActivity.findViewById<BaseColorListView?>(R.id.svg_color_list_view)?.setAdapter(null)
        this@ColoringActivity.findViewById<LottieAnimationView?>(R.id.popup_hint_animation_view)?.cancelAnimation()
        if (mPathView != null) {
            mPathView.setShowShareAnim(false)
            mPathView.release()
        }
        if (this@ColoringActivity.isSharing) {
            this@ColoringActivity.trackEvent(EditEvent.QUIT_SHARING)
        } else {
            this@ColoringActivity.trackEvent(EditEvent.QUIT_EDITOR)
        }

        super.onDestroy()
        System.gc()
    }

    /**
     * Handles a first press of back (keyCode 4 is KEYCODE_BACK); repeats and other keys go to
     * super. It takes the same exit steps as id_back but calls onQuit, and returns false.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != 4 || event?.repeatCount != 0) {
            return super.onKeyDown(keyCode, event)
        } else {
            val doneView = this@ColoringActivity.findViewById<AppCompatTextView?>(R.id.svg_color_done)
            if (doneView != null && doneView.visibility == View.VISIBLE) {
                this@ColoringActivity.showFinishFlag(0L)
            }

            if (!isAdShowing) {
                if (!this@ColoringActivity.isActivityPic() && isEditMode2 && !isCollectPackageBought) {
                    if (App.instance.pageMode % 3 == 0) {
                        trackPageEvent("quit_pic", true)
                    }
                    App.instance.pageMode++
                }
                AdManager.getInstance().onQuit()
                this@ColoringActivity.finish()
            }

            return false
        }
    }

    override fun onPause() {
        super.onPause()
        // Progress is saved on pause only when coloringSession is null. onSaveInstanceState applies
        // the same rule.
        if (this@ColoringActivity.coloringSession == null) {
            this@ColoringActivity.initPathProgress()
        }
    }

    /**
     * For each permission, result 0 (PERMISSION_GRANTED) shares; a refusal with no rationale to
     * show gets a snackbar leading to the app settings. On API 33 and later only READ_MEDIA_IMAGES
     * is checked, before that only WRITE_EXTERNAL_STORAGE.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            val len = permissions.size

            for (i in 0..<len) {
                if (Build.VERSION.SDK_INT >= 33) {
                    if (permissions[i].equals("android.permission.READ_MEDIA_IMAGES", ignoreCase = true)) {
                        if (grantResults[i] == 0) {
                            this@ColoringActivity.shareWork()
                        } else if (Build.VERSION.SDK_INT >= 23 && !this@ColoringActivity.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                            if (snackbar == null) {
                                val mContainerEditContainer = this@ColoringActivity.findViewById<ConstraintLayout?>(R.id.edit_total_layout)
                                snackbar = Snackbar.make(mContainerEditContainer!!, string.save_permission, Snackbar.LENGTH_LONG)
                                val mActivity = this@ColoringActivity
                                snackbar!!.setAction(string.share_setting) { v -> mActivity.openAppSettings(mActivity, v) }
                            }

                            snackbar!!.show()
                        }
                    }
                } else if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE", ignoreCase = true)) {
                    if (grantResults[i] == 0) {
                        this@ColoringActivity.shareWork()
                    } else if (Build.VERSION.SDK_INT >= 23 && !this@ColoringActivity.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (snackbar == null) {
                            val mContainerEditContainer = this@ColoringActivity.findViewById<ConstraintLayout?>(R.id.edit_total_layout)
                            snackbar = Snackbar.make(mContainerEditContainer!!, string.save_permission, Snackbar.LENGTH_LONG)
                            val mActivity = this@ColoringActivity
                            snackbar!!.setAction(string.share_setting) { v -> mActivity.openAppSettings(mActivity, v) }
                        }

                        snackbar!!.show()
                    }
                }
            }

        }
    }

    override fun onRestart() {
        super.onRestart()
        this@ColoringActivity.isDataLoaded = false
    }

    /**
     * Refreshes purchased hints and lets the next pause save progress again.
     */
    override fun onResume() {
        super.onResume()
        this@ColoringActivity.goodsBoughtViewModel.queryGoodsBought("com.paint.ly.colorbynumber.hint", "com.paint.ly.colorbynumber.hint")
        this@ColoringActivity.isDataLoaded = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this@ColoringActivity.coloringSession == null) {
            this@ColoringActivity.initPathProgress()
        }
    }

    /**
     * Sets up the vibrator, the paint-mode capability, the back and retry buttons, the foreground
     * observer, the finish animation's self-hiding and the draw-init observers. Both draw-init
     * outcomes clear isLocked.
     */
    override fun initView() {
        val obj = this@ColoringActivity.getSystemService("vibrator")
        this@ColoringActivity.vibrator = obj as Vibrator
        this@ColoringActivity.hasPaintModeSwitch = CpuCoreUtils.isHighPerformanceDevice(TemplateSizes.screenWidth)
        this@ColoringActivity.findViewById<Button>(R.id.btn_try_again).setOnClickListener(this)
        this@ColoringActivity.findViewById<ImageView>(R.id.id_back).setOnClickListener(this)
        val mReliableForegroundLiveData = App.getInstance().getForegroundLiveData()
        mReliableForegroundLiveData.observe(this@ColoringActivity, Observer { isForeground: Boolean ->
            if (this@ColoringActivity.isPopWindowShowing() != true) {
                this@ColoringActivity.isLoadingPath = isForeground
            } else {
                this@ColoringActivity.isLoadingPath = true
            }
        })
        val finishAnimView = this@ColoringActivity.findViewById<LottieAnimationView>(R.id.animViewColorFinish)
        finishAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@ColoringActivity.findViewById<LottieAnimationView>(R.id.animViewColorFinish).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        val drawInitViewModel: DrawInitViewModel = this@ColoringActivity.drawInitViewModel
        val mInitData = drawInitViewModel.drawInitData
        mInitData.observe(this@ColoringActivity, Observer { it: DrawInitBean ->
            setLocked(this@ColoringActivity, false)
            this@ColoringActivity.applyDrawInit(it)
        })
        val mError = drawInitViewModel.drawError
        mError.observe(this@ColoringActivity, Observer { _: Throwable? ->
            setLocked(this@ColoringActivity, false)
            // With null, no download or parse starts; only the entry interstitial can still show.
            this@ColoringActivity.initTemplateInfo(null)
        })
    }

    // 渲染并保存作品图片；需要分享时记录文件路径，保存成功后可直接分享
    fun saveTemplateToAlbum(isLike: Boolean = false, isShare: Boolean = true, shareAfterSave: Boolean = false) {
        // Renders the picture with waterMaskInfo, saves it as picId.jpg and keeps the outcome in
        // isSaving. With isShare false it returns right after saving. On success it scans the file
        // and either shares it or shows the saved hint or toast; on failure the picture progress
        // resets and a toast shows.
        this@ColoringActivity.scanPaths.clear()
        this@ColoringActivity.scanMimeTypes.clear()
        val mPathView = this@ColoringActivity.findViewById<PathProView?>(R.id.path_view)
        if (mPathView != null) {
            val paintBitmap = mPathView.renderToBitmap(isLike, this@ColoringActivity.waterMaskInfo)
            this@ColoringActivity.isSaving = ImageStorageUtils.saveBitmapAsJpeg(this@ColoringActivity, paintBitmap, this@ColoringActivity.picId)
            if (!isShare) {
                return
            }
            val image =
                ImageStorageUtils.getPicturesPath(this@ColoringActivity, "${this@ColoringActivity.picId}.jpg")
            val saveFile = File(image)
            this@ColoringActivity.scanPaths.add(saveFile.absolutePath)
            this@ColoringActivity.scanMimeTypes.add("image/*")
            if (this@ColoringActivity.isSaving) {
                this@ColoringActivity.downloadPopup?.setVideoProgress(100)
                this@ColoringActivity.initColorSelector()
                if (shareAfterSave) {
                    this@ColoringActivity.shareWork()
                } else if (this@ColoringActivity.downloadPopup?.showSavedHint() != true) {
                    Toast.makeText(
                        this@ColoringActivity,
                        this@ColoringActivity.getString(string.saved),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                this@ColoringActivity.downloadPopup?.resetPicProgress()
                Toast.makeText(
                    this@ColoringActivity,
                    this@ColoringActivity.getString(string.save_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
            if (paintBitmap != null && !paintBitmap.isRecycled) {
                paintBitmap.recycle()
            }
        }
    }


    /**
     * Maps each EditEvent to its analytics event; unlisted values do nothing. finish_pic's
     * play_duration is rounded seconds, 125400 ms giving 125; quit_editor's pic_progress is a
     * rounded percent, 37 of 200 giving 18.5 and then 19.
     */
    open fun trackEvent(editEvent: EditEvent) {
        when (editEvent) {
            EditEvent.TAP_WATERMARK -> EventUtils.trackEvent(
                this@ColoringActivity,
                "tap_watermark"
            )

            EditEvent.ENTER_EDITOR -> EventUtils.trackEvent(
                this@ColoringActivity, "enter_editor",
                "location",
                mSvgOrigin,
                "pic_id",
                picId ?: ""
            )

            EditEvent.FINISH_PIC -> {
                if (this@ColoringActivity.isTimeNotRecorded()) {
                    return
                }
                EventUtils.trackEvent(
                    this@ColoringActivity,
                    "finish_pic",
                    "play_duration",
                    ((System.currentTimeMillis() - lastClickTime) / 1000.0f).roundToInt(),
                    "custom",
                    if (this@ColoringActivity.custom) 1 else 0,
                    "location",
                    mSvgOrigin,
                    "pic_id",
                    picId ?: "",
                    "times",
                    findViewById<PathProView?>(R.id.path_view)?.getFinishTimes() ?: 1
                )
                AppLogger.log("Color", "打点 finish_pic")
            }

            EditEvent.TAP_SHARE -> EventUtils.trackEvent(
                this@ColoringActivity,
                "tap_share",
                "location",
                mSvgOrigin
            )

            EditEvent.QUIT_EDITOR -> {
                if (this@ColoringActivity.isTimeNotRecorded()) {
                    return
                }
                if (level == 0) return
                EventUtils.trackEvent(
                    this@ColoringActivity,
                    "quit_editor",
                    "play_duration",
                    ((System.currentTimeMillis() - lastClickTime) / 1000.0f).roundToInt(),
                    "pic_progress",
                    ((completedCount.toFloat() / level) * 100).roundToInt(),
                    "location",
                    mSvgOrigin,
                    "pic_id",
                    picId ?: "",
                    "color_number",
                    colorAdapter?.getSelectedId() ?: 0
                )
            }

            EditEvent.GET_HINT_1 -> EventUtils.trackEvent(this@ColoringActivity, "get_hint_1")
            EditEvent.GET_HINT_2 -> EventUtils.trackEvent(this@ColoringActivity, "get_hint_2")
            EditEvent.GET_HINT_3 -> EventUtils.trackEvent(this@ColoringActivity, "get_hint_3")
            EditEvent.TAP_NEXT -> EventUtils.trackEvent(this@ColoringActivity, "tap_next")
            EditEvent.TAP_SAVE -> EventUtils.trackEvent(this@ColoringActivity, "tap_save")
            EditEvent.USE_HINT -> EventUtils.trackEvent(this@ColoringActivity, "use_hint")

            EditEvent.ENTER_SHARING_VIDEO -> EventUtils.trackEvent(
                this@ColoringActivity, "enter_sharing",
                "location",
                "video"
            )

            EditEvent.ENTER_SHARING_IMAGE -> EventUtils.trackEvent(
                this@ColoringActivity, "enter_sharing",
                "location",
                "image"
            )

            EditEvent.QUIT_SHARING -> EventUtils.trackEvent(this@ColoringActivity, "quit_sharing")
            else -> {}
        }
    }

    /**
     * 更新列表中 id 匹配的项的数值，并为所有项设置新的标签
     *
     * @param id    需要更新的项的 id
     * @param value 新的数值
     * @param label 新的标签
     */
    open fun updateItems(id: Int, value: Int, label: String?) {
        // 遍历 color 列表，更新特定 id 的项的部分属性
        for (item in this@ColoringActivity.completedColorList.orEmpty()) {
            // Only completedColorList is touched, so a null list changes nothing.
            if (item.id == id) {
                item.setValue(value)
                item.setLabel(label)
            } else {
                item.setLabel(label)
            }
        }
    }

    private fun trackPageEvent(pageName: String, isSubscribed: Boolean) {
    }

    private fun updateUiState(isSubscribed: Boolean, isAdReady: Boolean) {

    }

    private fun updateToolbar(isSubscribed: Boolean) {
    }

    fun resetState() {

    }

    override fun onClick() {
    }

    override fun onClose() {
    }

    override fun onFailed(errorMsg: String?) {
    }

    override fun onLoaded() {
    }

    override fun onOpen() {
    }

    fun isAdAvailable(): Boolean {
        return false
    }

    /**
     * These setters let other code write this activity's private state. Their targets:
     * setCustomColorMode sets isCustomColorMode, setMaxScale sets maxScale, and setLocked sets
     * isLocked.
     */
    companion object {
        /**
         * Bridges to the private selectNextColorId on the given activity.
         */
        fun selectNextColorId(a: ColoringActivity, b: Int): Int = a.selectNextColorId(b)

        fun setCustomColorMode(activity: ColoringActivity, value: Boolean) {
            activity.isCustomColorMode = value
        }

        fun setBlendMode(activity: ColoringActivity, value: PorterDuff.Mode) {
            activity.blendMode = value
        }

        fun setSvgSource(activity: ColoringActivity, value: String?) {
            activity.svgSource = value
        }

        fun setMaxScale(activity: ColoringActivity, value: Float) {
            activity.maxScale = value
        }

        fun setBaseZoom(activity: ColoringActivity, value: Float) {
            activity.baseZoom = value
        }

        fun setLocked(activity: ColoringActivity, value: Boolean) {
            activity.isLocked = value
        }

        fun setHintCountMap(activity: ColoringActivity, hintCountMap: HashMap<Int, Int>?) {
            activity.hintCountMap = hintCountMap
        }

        fun setShareVisible(activity: ColoringActivity, switchChecked: Boolean) {
            activity.isShareVisible = switchChecked
        }

        fun setRewardHintCount(activity: ColoringActivity, count: Int) {
            activity.currentHintLevel = count
        }

        /**
         * Handles a tap on a completed color in the edit popup: scrolls the canvas by 100 dp,
         * plays the hint, collects matching paths and opens the free-coloring popup with fromWhere
         * 2.
         */
        private fun selectColorItem(activity: ColoringActivity, colorId: Int) {
            activity.colorPalette?.let { palette ->
                palette.items?.apply {
                    for (actionItem in this) {
                        if (actionItem.colorId == colorId) {

                            activity.findViewById<PathProView>(R.id.path_view)
                                .scrollToPath(CommonUtils.dpToPx(activity, 100.0f))
                            activity.findViewById<PathProView>(R.id.path_view)
                                .animateHint(colorId)
                            activity.findViewById<PathProView>(R.id.path_view)
                                .collectMatchingPaths(colorId)

                            val levelColorCount: Int =
                                if (activity.colorIndexMap.isNotEmpty() && activity.colorIndexMap.containsKey(
                                        colorId
                                    )
                                ) {
                                    activity.colorIndexMap[colorId] ?: 0
                                } else {
                                    0
                                }
                            activity.showFreeColoringPopup(
                                colorId,
                                actionItem.colorValue,
                                actionItem.colorCount,
                                levelColorCount,
                                actionItem.colorName,
                                2,
                                null
                            )
                        }
                    }
                }
            }
        }

        private fun onColorItemSelected(activity: ColoringActivity, colorId: Int) {
            activity.onPathSelected(colorId)
        }

        /**
         * Updates the track image, the path view's paint mode, the stored preference and a
         * sliding_painting event with 1 or 0.
         */
        private fun onPaintModeChanged(activity: ColoringActivity, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                AppLogger.log("switch_status", "open")
                activity.findViewById<View>(R.id.switch_track).setBackgroundResource(com.painter.coloring.number.R.mipmap.sliding_bt_grey)
            } else {
                AppLogger.log("switch_status", "close")
                activity.findViewById<View>(R.id.switch_track).setBackgroundResource(com.painter.coloring.number.R.mipmap.sliding_bt_green)
            }
            activity.findViewById<PathProView>(R.id.path_view).setPaintMode(isChecked, false)
            AppInfoPrefs.showSwipePaint = isChecked
            EventUtils.trackEvent(activity, "sliding_painting", "status", if (isChecked) 1 else 0)
        }

        /**
         * Writes custom, the flag finish_pic reports.
         */
        fun setSlidingEnabled(activity: ColoringActivity, enabled: Boolean) {
            activity.custom = enabled
        }

        fun showDrawStarLevel(activity: ColoringActivity) {
            activity.showDrawStarLevel()
        }

        fun showEditColorTip(activity: ColoringActivity) {
            activity.showEditColorTipPopUpWindow()
        }
        /**
         * Request code matched in onRequestPermissionsResult.
         */
        private const val REQUEST_CODE = 100
        /**
         * Message that hides the top commerce gif.
         */
        private const val MSG_TOP_COMMERCIAL_GIF = 159


        /**
         * Starts the editor with the extras the lazy fields read; reward_again is not set here.
         * When launched from an Activity, the transition animation is turned off.
         */
        fun start(
            context: Context,
            svgPath: String,
            dataId: String,
            svgOrigin: String?,
            myOrigin: String? = "enter_pic",
            isActivityPic: Boolean = false
        ) {
            context.startActivity(
                Intent(context, ColoringActivity::class.java)
                    .putExtra("svg_path", svgPath)
                    .putExtra("svg_data_id", dataId)
                    .putExtra("svg_origin", svgOrigin)
                    .putExtra("is_activity_pic", isActivityPic)
                    .putExtra("my_origin", myOrigin)
            )
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }

    }
}
