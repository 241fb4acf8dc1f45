package com.obtetro.coloringbynumber.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.component.RewardCategory
import com.obtetro.coloringbynumber.net.ZipDownloadTask
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.MediaScanHelper
import com.obtetro.coloringbynumber.tools.SvgLoader
import com.obtetro.coloringbynumber.tools.ViewFadeUtils
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.CircleAllImageView
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.obtetro.coloringbynumber.viewModel.ActiviyViewModel
import com.obtetro.coloringbynumber.viewModel.BannerInfoActViewModel
import com.obtetro.coloringbynumber.viewModel.CacheViewModel
import com.obtetro.coloringbynumber.viewModel.DrawInitViewModel
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.priletec.ads.AdController
import svg.SvgEntity
import io.reactivex.disposables.Disposable
import java.io.Closeable
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.center.blurview.ShapeBlurView
import pl.droidsonroids.gif.GifDrawable
import coloring.ColoringController
import coloring.ColoringSession

class ColoringActivity :
    BaseActivity(),
    View.OnClickListener,
    AdController.RewardVideoStateStateListener,
    RippleView.OnRippleCompleteListener,
    AdController.VideoAdListener,
    OffsetChangeListener {
    private var isColoringDone = false
    private var isCompleted = false
    private var isEditMode = false
    private var colorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var isFirstLoad = false
    private var isAdReady = false
    private var isEditorShown = false
    private var downloadDialog: DownloadPopupWindow? = null
    private var snackbar: Snackbar? = null
    private var isSharing = false
    private var isSaving = false
    private var isDrawing = false
    private var adStatus = 0
    private var adController: ColoringSession? = null
    private var isFinishedColoring = false
    private var hintView: View? = null
    private var picId: String? = null
    private var isDataLoaded = false
    private var isLoadingPath = false
    private var adConfig: ZipDownloadTask? = null
    private var gifDrawable: GifDrawable? = null
    private var bottomGifDrawable: GifDrawable? = null
    private var coloringController: ColoringController? = null
    private var countdownSubscription: Disposable? = null
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var isWaterMaskShown = false
    private var popupWindow: PopupWindow? = null
    private var progressBar: ProgressBar? = null
    private var scaleFactor = 0f
    private var viewStub: ViewStub? = null
    private var tipTextView: TextView? = null
    private var paintedCount = 0 // 已涂色区域数量
    private var countTextView: TextView? = null
    private var totalPaintCount = 0 // 可涂色区域数量
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var downloadProgress = 0
    private var templateInfo: BeanResourceRelationTemplateInfo? = null
    private var pendingColorList: ArrayList<SvgEntity.ColorPaletteItem>? =
        null // 需要涂的颜色集合
    private var finishedColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var vibrator: Vibrator? = null
    private var isActive = false
    private var colorListLoader: MediaScanHelper? = null
    private var blurView: ShapeBlurView? = null
    private var editHintCount = 0
    private var colorCountMap: MutableMap<Int, Int> = mutableMapOf()
    private var colorIndexMap: MutableMap<Int, Int> = mutableMapOf()
    private var rewardCategory = RewardCategory.NONE
    private val activityViewModel: ActiviyViewModel by viewModels()
    private val cachedViewModel: CacheViewModel by viewModels()
    private val bannerViewModel: BannerInfoActViewModel by viewModels()
    private val drawInitViewModel: DrawInitViewModel by viewModels()

    /**
     * Parses the picture for the given code off the main thread, then builds the pending and
     * finished color lists and opens the editor or the finished flow. The lint suppression covers
     * the full adapter refresh after a first color is picked.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun executeAsync(code: String) {
        SvgLoader.parsing = true
        lifecycleScope.launch {
            var closeable: Closeable? = null
            val svgEntity = withContext(Dispatchers.IO) {
                loadSvgEntity(code) { closeable = it }
            }
            // The stream handed out by loadSvgEntity is closed only after parsing has returned, so
            // the loader can keep reading until then.
            CommonUtils.closeQuietly(closeable)

            refreshColoring()

            // A running session is stopped before the loading view is hidden.
            if (adController != null) {
                if (adController!!.isRunning()) {
                    adController!!.stop()
                }
            }
            findViewById<ConstraintLayout>(R.id.loading_view)?.run {
                visibility = View.GONE
                EventUtils.trackEvent(
                    this@ColoringActivity,
                    "show_pic",
                    "location",
                    pathName,
                    "pic_id",
                    getPicId()
                )
            }

            svgEntity?.let { entity ->
                entity.svgBlockPathWrapperList?.let { wrapperList ->
                    baseZoom = entity.baseZoom
                    minZoom = entity.minZoom
                    entity.freeMode = isFreeMode

                    if (isFreeMode) {
                        entity.templateName = templateName
                        entity.blendMode = blendMode
                    }

                    // Tells the entity whether a ColoringController exists for this screen.
                    entity.hasColoringController = coloringController != null
                    findViewById<PathProView>(R.id.path_view).setSvgEntity(entity)
                    // Sliding is on only when the template asks for custom colors; a missing
                    // template leaves it off.
                    slidingEnabled = templateInfo?.beanTemplateInfo?.isUsedCustomColor == true
                    findViewById<PathProView>(R.id.path_view)
                        .setNewImageInfo(templateInfo)
                    findViewById<PathProView>(R.id.path_view).setVideoFileName(getPicId())
                    // This is the entity's own map, not a copy, so the countdown below also
                    // changes entity.svgWrapperCountMap.
                    mSvgWrapperCountHashMap = entity.svgWrapperCountMap

                    val pl = arrayListOf<SvgEntity.ColorPaletteItem>()
                    paintedCount = 0
                    totalPaintCount = 0

                    // In free mode every item gets the name template_ordinal, e.g. template "a"
                    // with blend mode ordinal 2 gives "a_2". Otherwise a stored region name
                    // replaces the parsed one.
                    for (item in entity.svgColorInfoList) {
                        val pathId = item.pathId
                        if (isFreeMode) {
                            val name =
                                "${templateName}_${blendMode.ordinal}"
                            item.colorName = name
                        } else if (regionNames.containsKey(pathId)) {
                            item.colorName = regionNames[pathId]
                        }

                        // totalPaintCount sums the block counts of every known path id. A stored
                        // color replaces the parsed one only when it is non-null.
                        if (mSvgWrapperCountHashMap?.containsKey(pathId) == true) {
                            val mapFillCount = mSvgWrapperCountHashMap!![pathId] ?: 0

                            totalPaintCount += mapFillCount
                            if (regionColors.containsKey(pathId) && regionColors[pathId] != null) {
                                item.color = regionColors[pathId]!!
                            }
                            if (regionNames.containsKey(pathId) && regionNames[pathId] != null) {
                                item.colorName = regionNames[pathId]!!
                            }
                            item.totalCount = mapFillCount
                        }
                    }

                    // Every filled block lowers the count still to paint for its path id
                    for (wrapper in wrapperList) {
                        val pathId = wrapper.pathId
                        val map = mSvgWrapperCountHashMap
                        // After this loop the map holds the blocks still to paint. For example,
                        // path 3 with 5 blocks and 2 filled ends at 3, and paintedCount goes up by
                        // 2.
                        if (map != null && map.containsKey(pathId) && wrapper.isFilled) {
                            val value = map[pathId] ?: 0
                            paintedCount += 1
                            map[pathId] = value - 1
                        }
                    }

                    // Path ids run from 1, the color list from 0
                    mSvgWrapperCountHashMap?.let { map ->
                        for (index in 0 until map.size) {
                            // Assumes the color list is ordered by path id, so path 1 is index 0.
                            val pathId = index + 1
                            if (map.containsKey(pathId)) {
                                val remaining = map[pathId] ?: 0
                                if (remaining > 0) {
                                    // finishedCount is total minus remaining, e.g. 5 total with 3
                                    // left gives 2.
                                    entity.svgColorInfoList[index].finishedCount =
                                        entity.svgColorInfoList[index].totalCount - map[pathId]!!
                                    pl.add(entity.svgColorInfoList[index])
                                } else {
                                    // A color with nothing left goes to the finished list, which
                                    // is created on first use and only appended to here.
                                    if (finishedColorList == null) {
                                        finishedColorList = arrayListOf()
                                    }
                                    finishedColorList?.add(entity.svgColorInfoList[index])
                                }
                            }
                        }
                    }

                    // pendingColorList must already be set before parsing finishes, or this
                    // throws.
                    pendingColorList!!.clear()
                    pendingColorList!!.addAll(pl)

                    // At least one color is unfinished, so the first pending color is selected and
                    // the editor opens with no animation.
                    if (pl.size > 0) {

                        findViewById<View>(R.id.id_light_horizontal_layout)?.visibility = View.VISIBLE

                        val pathId = pl[0].pathId
                        getColorAdapter()?.setSelectedId(pathId)
                        getColorAdapter()?.notifyDataSetChanged()

                        if (entity.svgWrapperCountMap != null) {
                            mSvgWrapperCountHashMap = entity.svgWrapperCountMap
                            findViewById<PathProView>(R.id.path_view).setSelectPathId(pathId)
                        }

                        // The interstitial is skipped for sub status 1, for subscribers, for no-ad
                        // buyers, while saving, and when paintlyInfo is null.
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

                        // Every color is done. With no session, a finished picture that has a
                        // saved product id goes to the purchase flow, built from that id alone.
                        if (adController == null) {
                            if (isFinishedColoring) {
                                if (AppInfoPrefs.saveCurPaintProductId != null) {

                                    handleProductPurchase(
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
                                    resetPaintState()
                                }
                            } else {
                                handleProductPurchase(0L)
                            }
                        } else if (adController!!.isRunning()) {
                            adController!!.finish()
                        }
                    }

                    // The canvas is unlocked only after the new entity and selection are in place.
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

            // Runs whether or not parsing succeeded.
            onCanvasSizeReady()

            if (AppInfoPrefs.firstShowPopupWindow) {
                // Runs in its own coroutine, so this block does not wait for it.
                lifecycleScope.launch {
                    runPostLoadTask(this@ColoringActivity)
                }
            }
        }
    }

    /**
     * Opens the system details page for this app's package. NEW_TASK lets the settings screen
     * start outside this activity's task.
     */
    private fun openAppSettings2(activity: ColoringActivity, view: View) {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri: Uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * Resets drawing state and animates the editor chrome in over duration milliseconds; 0 makes
     * every animation immediate.
     */
    private fun enterEditor(
        duration: Long,
        svgEntity: SvgEntity,
    ) {
        isDrawing = false

        isActive = false

        isDataLoaded = false

        findViewById<PathProView>(R.id.path_view).setHavePaint(false)

        // The color-all animation runs only when there is no session.
        adController ?: animateColorAll(duration)

        EventUtils.trackEvent(
            this,
            "enter_editor",
            "location",
            getWorkPath(),
            "pic_id",
            picId ?: ""
        )

        isEditMode = false
        isFirstLoad = false

        // Posted so fitPathToScreen runs after the layout has been measured and the container has
        // its real size.
        findViewById<ConstraintLayout>(R.id.edit_total_layout)!!.post {
            fitPathToScreen(svgEntity)
        }

        ViewFadeUtils.fadeIn(findViewById<View>(R.id.id_light_horizontal_layout), duration)
        startSlideInAnimation(findViewById<RelativeLayout>(R.id.banner_ad_rl), duration)

        startSlideInAnimation(findViewById<BaseColorListView>(R.id.svg_color_list_view), duration)

        findViewById<PathProView>(R.id.path_view)?.apply {
            setFinish(false)
            // Returns the path view to full size from any earlier zoom-out.
            animate().scaleX(1f).scaleY(1f).setDuration(duration).start()
        }

        initEditorLayout()
        findViewById<CircleAllImageView>(R.id.svg_color_all).setOnClickListener {
            onColorAllClick(it)
        }

        startCountdown()

        // Set last, once every editor view and the countdown are in place.
        isEditorShown = true
    }
}
