package com.obtetro.coloringbynumber.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.adapter.ColorAdapter
import com.obtetro.coloringbynumber.adapter.PaintFinishColorAdapter
import com.obtetro.coloringbynumber.appEnum.EditEvent
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LogUtils
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.FreeColoringPopWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.priletec.ads.AdController
import svg.SvgEntity
import pl.droidsonroids.gif.GifImageView
import ads.AdManager
import listener.CircleAnimationListener
import coloring.ColoringController
import coloring.ColoringSession
import java.util.ArrayList
import java.util.Timer

open class ColoringActivity : BaseActivity(), View.OnClickListener,
    AdController.RewardVideoStateStateListener, RippleView.OnRippleCompleteListener, AdController.VideoAdListener,
    OffsetChangeListener {

    private var isSharing = false
    private var extraText: String? = null
    private var isCanvasReady = false
    private var layoutManager: LinearLayoutManager? = null
    private var custom = false
    private var rl_svg_color_list_view: BaseColorListView? = null
    private var isHintPlaying = false
    private var shareHelper: ShareHelper? = null
    private var snackbar: Snackbar? = null
    private var hasPaintModeSwitch = false
    private var hintCountMap: HashMap<Int, Int>? = null
    private var isAdReady = false
    private var isDirty = false
    private var currentHintLevel = 0
    private var isColoringDone = false
    private var isFirstLoad = false
    private var paintedCount = 0
    private var adController: ColoringSession? = null
    private var isShareVisible = false
    private var picId: String? = null
    private var coloringController: ColoringController? = null
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var isWaterMaskLoaded = false
    private var viewStub: ViewStub? = null
    private var tipTextView: TextView? = null
    private var adStatus = 0
    private var editHintCount = 0
    private var templateInfo: BeanResourceRelationTemplateInfo? = null
    private var svgColorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var timer: Timer? = null
    private var colorAdapter: ColorAdapter? = null
    private var freeColoringPopWindow: FreeColoringPopWindow? = null
    private var colorPalette: PaintFinishColorAdapter? = null
    private var colorIndexMap: MutableMap<Int, Int> = LinkedHashMap()
    private var touchThreshold = 500.0f
    private var touchAreaPoint: PointF? = null
    private var lastPosition = 0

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

    @SuppressLint("SetTextI18n")
    private fun setupPathView() {
        // The body runs only while viewStub is null, so the stub is inflated and the listeners
        // below are attached once; later calls do nothing.
        if (viewStub == null) {
            viewStub =
                findViewById(com.painter.coloring.number.R.id.vs_path_view)
            // Inflation comes before every lookup below, so views from the stub's layout exist by
            // the time they are found by id.
            viewStub?.inflate()
            setupPopupHintAnimation()
            updateHintsUnlimitedView()
            findViewById<AppCompatImageView>(R.id.ivUseHint).setOnClickListener(this)
            findViewById<AppCompatImageView>(R.id.ivRemoveAdv).setOnClickListener(this)
            findViewById<PathProView>(R.id.path_view).setOnTouchAreaPointListener(object :
                PathProView.OnTouchAreaPointListener {
                override fun onPoint(point: PointF, isFling: Boolean) {
                    // The touch point is copied into the canvas offset on every report.
                    getCanvasOffset(this@ColoringActivity).set(point)
                    if (isFling) {
                        // On a fling, onFinishAnimationReady runs while the offset still holds the
                        // fling point; the offset is reset to (0, 0) only afterwards.
                        onFinishAnimationReady(this@ColoringActivity)
                        getCanvasOffset(this@ColoringActivity).set(0f, 0f)
                    }
                }
            })
            findViewById<PathProView>(R.id.path_view).setOnViewControlChangeListener(this)
            findViewById<AppCompatImageView>(R.id.btnScale).setOnClickListener(this)
            if (adController == null) {
                initAdController()
            }
            // Sets the subscription flag when no-ad was purchased, when the user subscribes, or,
            // failing both, when userType is 100. With no paintlyInfo nothing is set here.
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
            // A separate source that can also turn the flag on; nothing in this method ever sets
            // it back to false.
            if (AppInfoPrefs.subStatus == 1) {
                findViewById<PathProView>(R.id.path_view).setUserSubscription(true)
            }
            rl_svg_color_list_view =
                findViewById(com.painter.coloring.number.R.id.svg_color_list_view)
            // A zero change duration makes item updates redraw without the change animation.
            rl_svg_color_list_view?.itemAnimator?.changeDuration = 0
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rl_svg_color_list_view?.layoutManager = layoutManager
            svgColorInfoList = ArrayList()
            // The adapter that takes picId is used only when the controller and template info both
            // exist and isOffline is 0; every other case gets the plain adapter.
            if (coloringController != null && templateInfo != null)
                if (templateInfo?.beanTemplateInfo?.isOffline == 0) {
                    colorAdapter = ColorAdapter(svgColorInfoList, picId, this)
                } else {
                    colorAdapter = ColorAdapter(svgColorInfoList, this)
                }
            else {
                colorAdapter = ColorAdapter(svgColorInfoList, this)
            }
            colorAdapter?.setListener { index -> onColorItemSelected(this, index) }
            colorAdapter?.setCallback(object : CircleAnimationListener {
                override fun onColorItemFinish(indexInList: Int, index: Int) {
                    findViewById<BaseColorListView>(R.id.svg_color_list_view).setAnimationIng(false)
                    // Two different indices: indexInList is the position in the adapter list,
                    // while index identifies the colour whose path points are removed.
                    getSvgColorInfoList(this@ColoringActivity)?.removeAt(indexInList)
                    if (findViewById<PathProView>(R.id.path_view) != null) {
                        findViewById<PathProView>(R.id.path_view).removePathPoints(index)
                    }
                    val computeValue =
                        computeValue(this@ColoringActivity, index)
                    // Progress is updated only when the computed value is not one of -1 or -2.
                    if (computeValue != -1 && computeValue != -2) {
                        onProgressChanged(this@ColoringActivity, computeValue)
                    }
                }

                override fun onColorItemStart() {
                    findViewById<BaseColorListView>(R.id.svg_color_list_view).setAnimationIng(true)
                }
            })
            findViewById<BaseColorListView>(R.id.svg_color_list_view).setAdapter(colorAdapter)
            paintlyInfo?.apply {
                this@ColoringActivity.editHintCount = editHintCount
            } ?: run {
                editHintCount = AppInfoPrefs.mPaintColorHintCount
                // This "3" survives only in the ad-ready and subscribed branches below, where the
                // label is hidden or gone.
                findViewById<AppCompatTextView>(R.id.tvHintNum).text = "3"
            }

            // Hint label priority: ad ready, then subscribed, then reward hint level, then edit
            // hint count, then a ready reward video shown as "AD", else hidden.
            if (isAdReady) {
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
                // Defaults to "0" and gone; overwritten just below if a reward video is ready.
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

            // Ad views are set up only when SubStatus2 is not 1.
            if (AppInfoPrefs.subStatus != 1) {
                initAdViews()
            }
            coloringController?.start()
            setEcommerceClickListeners()
            if (hasPaintModeSwitch) {
                if (AppInfoPrefs.showPaintingButton) {
                    findViewById<SwitchCompat>(R.id.switch_paint_mode).visibility = View.VISIBLE
                    findViewById<View>(R.id.switch_track).visibility = View.VISIBLE
                } else if (!AppInfoPrefs.showPaintingButton) {
                    findViewById<SwitchCompat>(R.id.switch_paint_mode).visibility = View.GONE
                    findViewById<View>(R.id.switch_track).visibility = View.GONE
                }
                // The checked state and track image both follow getShowSwipePaint2: grey when on,
                // green when off, matching onPaintModeChanged.
                findViewById<SwitchCompat>(R.id.switch_paint_mode).isChecked = AppInfoPrefs.showSwipePaint
                findViewById<View>(R.id.switch_track).setBackgroundResource(
                    if (AppInfoPrefs.showSwipePaint)
                        com.painter.coloring.number.R.mipmap.sliding_bt_grey
                    else
                        com.painter.coloring.number.R.mipmap.sliding_bt_green
                )
                // The listener is attached after isChecked is set, so restoring the saved state
                // does not call onPaintModeChanged or write the preference again.
                findViewById<SwitchCompat>(R.id.switch_paint_mode)
                    .setOnCheckedChangeListener { button, isChecked -> onPaintModeChanged(this, button, isChecked) }
            }
        }
    }

    private fun showFinishFlag(duration: Long, actionItem: BeanProduct? = null) {
        AppLogger.log("Color", "showFinishFlag duration = $duration")
        if (findViewById<View?>(R.id.id_light_horizontal_layout) != null) {
            findViewById<View>(R.id.id_light_horizontal_layout).visibility = View.GONE
        }
        // These flags are set before the animation and setFinish, which receives isDirty as true.
        isColoringDone = true
        isSharing = true
        isDirty = true
        findViewById<PathProView>(R.id.path_view)?.apply {
            animateFullPath(duration)
        }
        findViewById<PathProView>(R.id.path_view)?.setFinish(isDirty)
        // Path progress is initialised here only when there is no ad session and the path was
        // modified.
        if (adController == null) {
            if (findViewById<PathProView>(R.id.path_view).isModified()) {
                initPathProgress()
            }
        }
        findViewById<PathProView>(R.id.path_view)?.setLockCanvas(true)
        paintlyInfo?.let {
            // Counted once per call, so calling this twice counts the picture twice.
            it.finishTemplatePaintCount = it.finishTemplatePaintCount + 1
        }

        val rlSvgColorListView: View? = findViewById<ConstraintLayout?>(R.id.rl_svg_color_list_view)
        rlSvgColorListView?.visibility = View.GONE

        if (findViewById<PathProView>(R.id.path_view).isModified()) {
            trackEvent(EditEvent.FINISH_PIC)
        }
        // The finish event and pic_finished user property are recorded only once the canvas is
        // ready.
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
        // An active session is completed and the method returns, skipping the save/share views,
        // the save dialog and the delayed message.
        adController?.let {
            if (adController!!.isActive()) {
                adController!!.complete()
                return
            }
        }
        // The save action is shown only for subscribers with an actionItem; otherwise share views
        // appear and scale and progress controls are hidden.
        if (isSubscribed() && actionItem != null) {
            showActionSave(actionItem)
        } else {
            setupShareViews()
            findViewById<AppCompatImageView>(R.id.btnScale).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tvProgress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
        initSaveDialog()

        // Runs the post-finish step once the full-path animation is over.
        val obtainMsg = Message.obtain()
        obtainMsg.what = 156
        obtainMsg.obj = duration

        // Posted 50 ms after the animation length, e.g. duration 1000 gives 1050 ms; the message
        // also carries the duration.
        handler.sendMessageDelayed(obtainMsg, duration + 50)
    }

    private fun setupPopupHintAnimation() {
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).setOnClickListener(this)
        // Starts unclickable, and is made unclickable again at every animation end.
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).isClickable = false
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view)
            .addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).isClickable =
                        false
                    if (isTemplateLoaded(this@ColoringActivity)) {
                        updateProgressState(this@ColoringActivity)
                    }
                }
            })

        val layoutParams: ViewGroup.LayoutParams =
            findViewById<LottieAnimationView>(R.id.popup_hint_animation_view).getLayoutParams()
        val layoutParamsRl =
            layoutParams as RelativeLayout.LayoutParams
        // Status 1 centres the view with popup_hint.json, status 2 adds an 80 dp top margin with
        // popup_hint_left.json; any other value leaves layout and animation unchanged here.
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
        // A second listener on the same view; on end both this one and the one above run.
        findViewById<LottieAnimationView>(R.id.popup_hint_animation_view)
            .addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    setHintPlaying(this@ColoringActivity, true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Message 153 is posted 3000 ms later only when hints remain and preview mode
                    // is on.
                    if (getEditHintCount(this@ColoringActivity) > 0) {
                        if (isPreviewMode(this@ColoringActivity)) {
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

    companion object {

        /**
         * The companion setters let callers write private fields without a public property.
         */
        fun setHintCountMap(activity: ColoringActivity, hintCountMap: HashMap<Int, Int>?) {
            activity.hintCountMap = hintCountMap
        }

        fun setSwitchChecked(activity: ColoringActivity, switchChecked: Boolean) {
            // Stores the value in isShareVisible.
            activity.isShareVisible = switchChecked
        }

        fun setRewardHintCount(activity: ColoringActivity, count: Int) {
            // Stored in currentHintLevel, which setupPathView shows as the hint number when above
            // 0.
            activity.currentHintLevel = count
        }

        /**
         * Does nothing when colorPalette or its items are null.
         */
        private fun selectColorItem(activity: ColoringActivity, colorId: Int) {
            activity.colorPalette?.let { palette ->
                palette.items?.apply {
                    // The loop does not stop at the first match; every item with this colorId
                    // scrolls, animates and opens the popup again.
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
                                    // Falls back to 0 when the key is absent or its value is null.
                                    activity.colorIndexMap[colorId] ?: 0
                                } else {
                                    0
                                }
                            activity.showFreeColoringPopupWindow(
                                colorId,
                                actionItem.colorValue,
                                actionItem.colorCount,
                                levelColorCount,
                                actionItem.colorName,
                                2
                            )
                        }
                    }
                }
            }
        }

        private fun onColorItemSelected(activity: ColoringActivity, colorId: Int) {
            activity.onPathSelected(colorId)
        }

        private fun onPaintModeChanged(activity: ColoringActivity, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                AppLogger.log("switch_status", "open")
                // Grey track when checked, green when unchecked, the same mapping used at setup.
                activity.findViewById<View>(R.id.switch_track).setBackgroundResource(com.painter.coloring.number.R.mipmap.sliding_bt_grey)
            } else {
                AppLogger.log("switch_status", "close")
                activity.findViewById<View>(R.id.switch_track).setBackgroundResource(com.painter.coloring.number.R.mipmap.sliding_bt_green)
            }
            activity.findViewById<PathProView>(R.id.path_view).setPaintMode(isChecked, false)
            // The new mode is saved so the next setup restores it; the event logs 1 for on, 0 for
            // off.
            AppInfoPrefs.showSwipePaint = isChecked
            EventUtils.trackEvent(activity, "sliding_painting", "status", if (isChecked) 1 else 0)
        }

        fun setSlidingEnabled(activity: ColoringActivity, enabled: Boolean) {
            activity.custom = enabled
        }

        fun resetPathView(activity: ColoringActivity) {
            activity.showDrawStarLevel()
        }

        fun refreshPathView(activity: ColoringActivity) {
            activity.updatePathView()
        }
    }
}
