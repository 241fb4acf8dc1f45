package com.obtetro.coloringbynumber.activity

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.android.material.snackbar.Snackbar
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.adapter.ColorAdapter
import com.obtetro.coloringbynumber.adapter.PaintFinishColorAdapter
import com.obtetro.coloringbynumber.appEnum.EditEvent
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.DrawInitBean
import com.obtetro.coloringbynumber.service.ReportUserWorkProgressService
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CpuCoreUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.tools.MediaScanHelper
import com.obtetro.coloringbynumber.tools.ShareHelper
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.obtetro.coloringbynumber.viewModel.DrawInitViewModel
import com.painter.coloring.number.R.string
import com.priletec.ads.AdController
import ads.AdManager
import pl.droidsonroids.gif.GifDrawable
import coloring.ColoringSession
import svg.SvgEntity
import app.glide.api.TemplateSizes
import java.io.File
import kotlin.math.roundToInt

open class ColoringActivity : BaseActivity(), View.OnClickListener, AdController.RewardVideoStateStateListener,
    RippleView.OnRippleCompleteListener, AdController.VideoAdListener, OffsetChangeListener {

    var isEditMode = false
    private var isEditMode2 = false

    private var isSharing = false
    var coloringHelper: ShareHelper? = null
    var rippleSave: RippleView? = null

    private var colorPanel: DownloadPopupWindow? = null
    var isSaving = false

    private var snackbar: Snackbar? = null
    private var hasPaintModeSwitch = false
    private var isAdReady = false
    private var level = 0
    private var completedCount = 0
    private var adController: ColoringSession? = null
    private var custom = false
    var picId: String? = null
    private var isDataLoaded = false
    var gifDrawable: GifDrawable? = null
    var bottomGifDrawable: GifDrawable? = null
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var isWaterMaskShown = false
    private var completedColorList: kotlin.collections.ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var lastClickTime: Long = 0
    private var hintPopup: PopupWindow? = null
    private var vibrator: Vibrator? = null
    private var isActive = false
    private var adPopup: PopupWindow? = null
    private var colorListLoader: MediaScanHelper? = null
    private var hintCount = 0
    var colorAdapter: ColorAdapter? = null
    var colorPalette: PaintFinishColorAdapter? = null
    private var colorCountMap = mutableMapOf<Int, Int>()
    private var colorIndexMap = mutableMapOf<Int, Int>()
    private var colorNames = ArrayList<String>()
    private var colorValues = ArrayList<String>()

    override fun onDestroy() {
        // The progress report and the exit event run before super.onDestroy, while picId, the
        // paths and the view state can still be read.
        ReportUserWorkProgressService.start(this@ColoringActivity, App.defaultTag, templatePath)
        val mPathView = this@ColoringActivity.findViewById<PathProView?>(R.id.path_view)
        // Listeners and the adapter are detached first, so no callback reaches this activity while
        // it is being torn down.
        AdController.instance().setRewardVideoStateStateListener(null)
        colorAdapter?.setCallback(null)
        colorAdapter?.clearShaderCache()
        this@ColoringActivity.findViewById<BaseColorListView?>(R.id.svg_color_list_view)?.setAdapter(null)
        this@ColoringActivity.findViewById<LottieAnimationView?>(R.id.popup_hint_animation_view)?.o()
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

    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key code 4 is the back key. Only the first press is handled here, so repeats from a held
        // key go to the default handling. A null event also goes to the default handling.
        if (keyCode != 4 || event?.repeatCount != 0) {
            return super.onKeyDown(keyCode, event)
        } else {
            val doneView = this@ColoringActivity.findViewById<AppCompatTextView?>(R.id.svg_color_done)
            if (doneView != null && doneView.visibility == View.VISIBLE) {
                this@ColoringActivity.purchaseProduct(0L)
            }

            if (!isAdShowing) {
                if (!this@ColoringActivity.isSubscribed() && isEditMode2 && !isAdReady) {
                    // The counter is checked before it is increased, so quit_pic is reported on
                    // every third eligible quit, starting with the first: pageMode 0 reports, 1
                    // and 2 do not, 3 reports again.
                    if (App.instance.pageMode % 3 == 0) {
                        trackPageEvent("quit_pic", true)
                    }
                    App.instance.pageMode++
                }
                AdManager.getInstance().onQuit()
                this@ColoringActivity.finish()
            }

            // False is returned even when the screen is closed, so the back press never reaches
            // the default handling here.
            return false
        }
    }

    override fun onPause() {
        super.onPause()
        // Progress is saved on pause only when adController is null. onSaveInstanceState applies
        // the same rule.
        if (this@ColoringActivity.adController == null) {
            this@ColoringActivity.initPathProgress()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code must match the one used when asking for storage permission. Permissions
        // and grantResults are parallel arrays and are read by the same index.
        if (requestCode == 100) {
            val len = permissions.size

            for (i in 0..<len) {
                // On API 33 and above only READ_MEDIA_IMAGES is checked. Below that only
                // WRITE_EXTERNAL_STORAGE is checked.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (permissions[i].equals("android.permission.READ_MEDIA_IMAGES", ignoreCase = true)) {
                        // A grant result of 0 is PERMISSION_GRANTED, so sharing continues at once.
                        if (grantResults[i] == 0) {
                            this@ColoringActivity.shareWork()
                        } else if (Build.VERSION.SDK_INT >= 23 && !this@ColoringActivity.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")) {
                            // The snackbar is built once and then reused. Its action comes from
                            // whichever branch built it first.
                            if (snackbar == null) {
                                val mContainerEditContainer = this@ColoringActivity.findViewById<ConstraintLayout?>(R.id.edit_total_layout)
                                // The layout must contain edit_total_layout, or this throws.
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
                            snackbar!!.setAction(string.share_setting) { v -> mActivity.openAppSettings2(mActivity, v) }
                        }

                        snackbar!!.show()
                    }
                }
            }

        }
    }

    override fun onRestart() {
        super.onRestart()
        // Clearing the flag on restart and on resume makes the data load again when the screen
        // comes back.
        this@ColoringActivity.isDataLoaded = false
    }

    override fun onResume() {
        super.onResume()
        // The hint purchase is queried again on every resume, so a purchase made elsewhere is
        // picked up.
        this@ColoringActivity.goodsBoughtViewModel.queryGoodsBought("com.paint.ly.colorbynumber.hint", "com.paint.ly.colorbynumber.hint")
        this@ColoringActivity.isDataLoaded = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this@ColoringActivity.adController == null) {
            this@ColoringActivity.initPathProgress()
        }
    }

    override fun initView() {
        val obj = this@ColoringActivity.getSystemService("vibrator")
        this@ColoringActivity.vibrator = obj as Vibrator
        this@ColoringActivity.hasPaintModeSwitch = CpuCoreUtils.isHighPerformanceDevice(TemplateSizes.screenWidth)
        this@ColoringActivity.findViewById<Button>(R.id.btn_try_again).setOnClickListener(this)
        this@ColoringActivity.findViewById<ImageView>(R.id.id_back).setOnClickListener(this)
        val mReliableForegroundLiveData = App.getInstance().getForegroundLiveData()
        // While a dialog is showing, the loading state is forced to true whatever the foreground
        // value is.
        mReliableForegroundLiveData.observe(this@ColoringActivity, Observer { isForeground: Boolean ->
            if (!this@ColoringActivity.isShowingDialog(this@ColoringActivity)) {
                this@ColoringActivity.updateLoadingState(this@ColoringActivity, isForeground)
            } else {
                this@ColoringActivity.updateLoadingState(this@ColoringActivity, true)
            }
        })
        val finishAnimView = this@ColoringActivity.findViewById<LottieAnimationView>(R.id.animViewColorFinish)
        finishAnimView.d(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The finish animation hides itself when it ends, so it does not cover the canvas
                // afterwards.
                this@ColoringActivity.findViewById<LottieAnimationView>(R.id.animViewColorFinish).visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        val drawInitViewModel: DrawInitViewModel = this@ColoringActivity.drawInitViewModel
        val mInitData = drawInitViewModel.getDrawInitData()
        mInitData.observe(this@ColoringActivity, Observer { it: DrawInitBean ->
            this@ColoringActivity.setLocked(this@ColoringActivity, false)
            this@ColoringActivity.onDrawInitLoaded(this@ColoringActivity, it)
        })
        val mError = drawInitViewModel.getDrawError()
        mError.observe(this@ColoringActivity, Observer { _: Throwable? ->
            this@ColoringActivity.setLocked(this@ColoringActivity, false)
            this@ColoringActivity.onTemplateInfoLoaded(this@ColoringActivity, null)
        })
    }

    // 渲染并保存作品图片；需要分享时记录文件路径，保存成功后可直接分享
    fun saveImage(WatermarkOn: Boolean, addToShareList: Boolean, shareAfterSave: Boolean) {
        // The share lists are cleared on every save, so only this save's file can be shared.
        this@ColoringActivity.colorNames.clear()
        this@ColoringActivity.colorValues.clear()
        val mPathView = this@ColoringActivity.findViewById<PathProView?>(R.id.path_view)
        if (mPathView != null) {
            val paintBitmap = mPathView.renderToBitmap(WatermarkOn, this@ColoringActivity.waterMaskInfo)
            this@ColoringActivity.isSaving = ImageStorageUtils.saveBitmap(this@ColoringActivity, paintBitmap, this@ColoringActivity.picId)
            // When the image is not being shared, nothing runs after the save.
            if (!addToShareList) {
                return
            }
            val image =
                ImageStorageUtils.getImagePath(this@ColoringActivity, "${this@ColoringActivity.picId}.jpg")
            val saveFile = File(image)
            // The path and the MIME type are added as a pair at the same position, before the save
            // result is checked.
            this@ColoringActivity.colorNames.add(saveFile.absolutePath)
            this@ColoringActivity.colorValues.add("image/*")
            // On success the progress is set to 100. The toast appears only when the panel is
            // missing or showSavedHint does not return true.
            if (this@ColoringActivity.isSaving) {
                this@ColoringActivity.colorPanel?.setVideoProgress(100)
                this@ColoringActivity.initColorSelector()
                if (shareAfterSave) {
                    this@ColoringActivity.shareWork()
                } else if (this@ColoringActivity.colorPanel?.showSavedHint() != true) {
                    Toast.makeText(
                        this@ColoringActivity,
                        this@ColoringActivity.getString(string.saved),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                this@ColoringActivity.colorPanel?.resetPicProgress()
                Toast.makeText(
                    this@ColoringActivity,
                    this@ColoringActivity.getString(string.save_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The rendered bitmap is recycled at the end, so nothing may keep using it after this
            // method returns.
            if (paintBitmap != null && !paintBitmap.isRecycled) {
                paintBitmap.recycle()
            }
        }
    }


    open fun trackEvent(editEvent: EditEvent) {
        when (editEvent) {
            EditEvent.TAP_WATERMARK -> EventUtils.trackEvent(
                this@ColoringActivity,
                "tap_watermark"
            )

            EditEvent.ENTER_EDITOR -> EventUtils.trackEvent(
                this@ColoringActivity, "enter_editor",
                "location",
                workPath,
                "pic_id",
                picId ?: ""
            )

            EditEvent.FINISH_PIC -> {
                // No finish or quit timing is reported once the timer has stopped.
                if (this@ColoringActivity.isTimerStopped()) {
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
                    workPath,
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
                workPath
            )

            EditEvent.QUIT_EDITOR -> {
                if (this@ColoringActivity.isTimerStopped()) {
                    return
                }
                // A zero level would make the progress division give NaN or infinity, and
                // roundToInt throws on NaN. Otherwise pic_progress is completedCount / level as a
                // percent, for example 7 / 20 gives 35.
                if (level == 0) return
                EventUtils.trackEvent(
                    this@ColoringActivity,
                    "quit_editor",
                    "play_duration",
                    ((System.currentTimeMillis() - lastClickTime) / 1000.0f).roundToInt(),
                    "pic_progress",
                    ((completedCount.toFloat() / level) * 100).roundToInt(),
                    "location",
                    workPath,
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
            // Every item gets the new label, but only items whose id matches get the new value.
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

    private val isAdShowing: Boolean
        get() = false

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

    override fun isAdAvailable(): Boolean {
        return false
    }

    companion object {


        fun start2(
            context: Context,
            svgPath: String,
            dataId: String,
            svgOrigin: String?,
            myOrigin: String? = "enter_pic",
            isActivityPic: Boolean = false
        ) {
            // The extra keys here must match the ones the screen reads when it starts.
            context.startActivity(
                Intent(context, ColoringActivity::class.java)
                    .putExtra("svg_path", svgPath)
                    .putExtra("svg_data_id", dataId)
                    .putExtra("svg_origin", svgOrigin)
                    .putExtra("is_activity_pic", isActivityPic)
                    .putExtra("my_origin", myOrigin)
            )
            // The transition animation is turned off only when the caller is an Activity. Other
            // contexts keep the default transition.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }

    }
}
