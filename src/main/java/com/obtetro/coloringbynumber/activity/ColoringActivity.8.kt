package com.obtetro.coloringbynumber.activity

import android.graphics.PointF
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import ads.AdManager
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.gson.Gson
import com.obtetro.coloringbynumber.adapter.ColorAdapter
import com.obtetro.coloringbynumber.adapter.PaintFinishColorAdapter
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.component.RewardCategory
import com.obtetro.coloringbynumber.net.SvgDownloadTask
import com.obtetro.coloringbynumber.net.ZipDownloadTask
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.LogUtils
import com.obtetro.coloringbynumber.tools.setVisible
import com.obtetro.coloringbynumber.view.BaseColorListView
import com.obtetro.coloringbynumber.view.ColorOptionListener
import com.obtetro.coloringbynumber.view.FreeColoringPopWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.obtetro.coloringbynumber.view.PathProView
import com.priletec.ads.AdController
import java.util.Timer
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import svg.SvgEntity

open class ColoringActivity : BaseActivity(), View.OnClickListener, AdController.RewardVideoStateStateListener,
    RippleView.OnRippleCompleteListener, AdController.VideoAdListener, OffsetChangeListener {

    // 自定义颜色模式下使用的材料名
    private var svgSource: String? = null
    private var layoutManager: LinearLayoutManager? = null
    private var colorListView: BaseColorListView? = null
    // 每个颜色剩余未涂的块数
    private var remainingCountMap: HashMap<Int, Int>? = null
    private var totalBlockCount = 0
    private var paintedBlockCount = 0
    private var hasSentEditorUpEvent = false
    private var picId: String? = null
    private var svgDownloadTask: SvgDownloadTask? = null
    private var zipDownloadTask: ZipDownloadTask? = null
    private var actWaterMaskInfoBean: ActWaterMaskInfoBean? = null
    private var progressBar: ProgressBar? = null
    private var layoutType = 0
    private var colorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var finishedColorInfoList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var recordedTime: Long = 0
    private var timer: Timer? = null
    var colorAdapter: ColorAdapter? = null
    private var freeColoringPopWindow: FreeColoringPopWindow? = null
    var colorPalette: PaintFinishColorAdapter? = null
    private var isCustomColorMode = false
    private var isFinish = false
    private var isHintsUnLimited = false
    private var isCustomColorModeChanged = false
    private var customColorMap: MutableMap<Int, Int> = LinkedHashMap()
    private var originalColorMap: MutableMap<Int, Int> = LinkedHashMap()
    private var materialNameMap: MutableMap<Int, String> = LinkedHashMap()
    private var colorValues: ArrayList<String> = ArrayList()
    private var rewardCategory = RewardCategory.NONE
    private lateinit var blendMode: PorterDuff.Mode
    private var touchPoint: PointF? = null
    private var completedColorId = 0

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
        // In custom color mode the popup is given the last confirmed custom material instead of
        // the block's own.
        if (isCustomColorMode) {
            temp = svgSource
        }

        // The popup is built once and reused; later calls only push new state into it.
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
        // The listener is replaced on every call, so id, fromWhere and selectionListener always
        // come from the latest popup request.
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
                    findViewById<PathProView>(R.id.path_view).setIsAllowClick(true)
                    findViewById<ImageView>(R.id.id_back).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivUseHint).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tvHintNum).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivHintsUnLimited)?.setVisible(isHintsUnLimited)
                    findViewById<AppCompatImageView>(R.id.ivRemoveAdv).visibility = View.GONE
                    resetPathView()
                    if (AppInfoPrefs.showPaintingButton) {
                        if (isLoadingPath()){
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

                if (isConfirm) {
                    setSlidingEnabled(true)
                    if (isCustomColor != isFreeMode() || isCustomColor) {
                        colorAdapter?.updateColors(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}", isCustomColor)
                        if (isCustomColor) {
                            // 分类自由上色需要更新 颜色调色板 的颜色
                            colorPalette?.updateItems(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}")
                            if (colorPalette == null) {
                                updateItems(id, newSelectedColor, "${materialName}_${blendMode.ordinal}")
                            }

                            svgSource = materialName
                            this@ColoringActivity.blendMode = blendMode
                        } else {
                            // The test is true when the list is null or non-empty, so the map is
                            // cleared in both cases. Only an empty list leaves it alone. Each
                            // finished color then gets the last custom material key, and this
                            // reads the lateinit blendMode, which must already be set by an
                            // earlier custom confirm.
                            if (finishedColorInfoList?.isEmpty() != true) {
                                materialNameMap.clear()
                                finishedColorInfoList?.forEach { entity ->
                                    val materialName2 = "${svgSource}_${this@ColoringActivity.blendMode.ordinal}"
                                    materialNameMap[entity.id] = materialName2
                                }
                            }
                        }
                        isCustomColorModeChanged = isCustomColor
                    }
                    // Source 3 skips the adapter refresh and relies on its own listener.
                    if (fromWhere != 3) {
                        colorAdapter?.refreshColors(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}")
                        colorPalette?.refreshItems(id, isReset, newSelectedColor, isMaterialReset, "${materialName}_${blendMode.ordinal}")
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
                        // customColorMap and originalColorMap keep the same keys. A selected color
                        // of 0 removes the block from both; any other value writes both.
                        if (isConfirm) {
                            if (isReset) {
                                if (newSelectedColor == 0) {
                                    customColorMap.remove(id)
                                    originalColorMap.remove(id)
                                } else {
                                    customColorMap[id] = newSelectedColor
                                    originalColorMap[id] = originalColor
                                }
                            }
                            // A custom color drops every stored material name; a material named
                            // "None" removes only this block's entry.
                            if (isCustomColor) {
                                materialNameMap.clear()
                            } else if (isMaterialReset) {
                                if (materialName == "None") {
                                    materialNameMap.remove(id)
                                }else{
                                    materialNameMap[id] = "${materialName}_${blendMode.ordinal}"
                                }
                            }
                        }
                    }

                    // For source 3 the path view and the maps are not touched here; the caller's
                    // listener handles the change.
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

        // Block taps and enter preview while the popup is open. The listener undoes both when it
        // closes without Back.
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

        // These controls and the banner stay hidden until the listener restores them on a non-Back
        // close.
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

    fun insertTemplate(beanTemplateInfoDBM:BeanTemplateInfoDBM) {
        // Runs in the lifecycle scope, so the maps are serialized when the coroutine runs and the
        // insert is dropped if the activity is destroyed first.
        lifecycleScope.launch  {
            // Gson writes the Int keys as strings, e.g. {5 -> -65536} becomes {"5":-65536}. An
            // empty map is stored as null, not "{}", and the sliding check below depends on that
            // null.
            if (customColorMap.isNotEmpty()){
                beanTemplateInfoDBM.colorListAboutCustomColor = Gson().toJson(customColorMap)
            }else{
                beanTemplateInfoDBM.colorListAboutCustomColor = null
            }

            if (materialNameMap.isNotEmpty()){
                beanTemplateInfoDBM.colorListAboutMaterialNameList = Gson().toJson(materialNameMap)
            }else{
                beanTemplateInfoDBM.colorListAboutMaterialNameList = null
            }

            if (originalColorMap.isNotEmpty()){
                beanTemplateInfoDBM.colorListAboutOriginalColor = Gson().toJson(originalColorMap)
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
                    setSlidingEnabled(true)
                }
            }

            DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(beanTemplateInfoDBM)
        }
    }

    /**
     * Returns null when the popup was never created.
     */
    fun isPopWindowShowing(): Boolean? {
        return freeColoringPopWindow?.isShowing
    }

    /**
     * 涂完一块后更新进度，该颜色全部涂完时返回颜色 ID，否则返回 Int.MIN_VALUE
     */
    fun updateColorProgress(colorId: Int): Int {
        // Reset on every call so an earlier completion is never reported again.
        completedColorId = Int.MIN_VALUE
        val remaining = remainingCountMap?.get(colorId)
        // Colors missing from the map are ignored: no progress, no event, Int.MIN_VALUE.
        if (remaining != null) {
            paintedBlockCount++
            if (!hasSentEditorUpEvent) {
                // Sent at most once per activity instance, on the first counted block.
                EventUtils.trackEvent(this, "enter_editor_up", "location", getEnterLocation(), "pic_id", picId ?: "")
                hasSentEditorUpEvent = true
            }
            LogUtils.d(getLogTag(), "progress = $paintedBlockCount/$totalBlockCount")
            updateProgress()
            // A color finishes only when its count goes from 1 to 0. Further calls push it below
            // zero without finishing it again.
            remainingCountMap?.put(colorId, remaining - 1)
            colorInfoList?.forEachIndexed { index, colorItem ->
                if (colorItem.id == colorId) {
                    colorItem.paintedCount = colorItem.paintedCount + 1
                    findViewById<BaseColorListView>(R.id.svg_color_list_view).scrollToPosition(index)
                    if (remaining - 1 == 0) {
                        onColorFinished()
                        if (finishedColorInfoList == null) {
                            finishedColorInfoList = ArrayList()
                        }
                        finishedColorInfoList?.add(colorItem)
                        updateFinishedColorList()
                        completedColorId = colorId
                        colorAdapter?.markColorFinished(colorId)
                    }
                    colorAdapter?.notifyItemChanged(index)
                    // Stops at the first item with this id. If the id is counted but has no list
                    // item, the counts still change and Int.MIN_VALUE is returned.
                    return completedColorId
                }
            }
        }
        return Int.MIN_VALUE
    }

    open fun isTimeNotRecorded(): Boolean {
        // A recorded time of 0 means no time has been recorded yet.
        return recordedTime == 0L
    }

    fun goNextStep() {
        nextStep()
    }

    fun showRewardNotReadyHint(tipWord: String) {
        // Only layout type 2 moves the hint to wrap content at the parent's end with a -4dp right
        // margin. The change is never undone for other layouts.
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

    override fun onOffsetChanged(offsetX: Float, offsetY: Float, showScaleButton: Boolean) {
        // INVISIBLE, not GONE, so the button keeps its space in the layout.
        findViewById<AppCompatImageView>(R.id.btnScale).visibility = if (showScaleButton) View.VISIBLE else View.INVISIBLE
    }

    fun scrollToColor(colorId: Int) {
        colorAdapter?.svgColorInfoArrayList?.forEachIndexed { index, colorItem ->
            if (colorItem.id == colorId) {
                // Select first; the delayed scroll below targets the index found in the adapter
                // list.
                onPathSelected(colorId)
                // 等待列表 item 变化动画结束后再滚动
                findViewById<ConstraintLayout>(R.id.rl_svg_color_list_view).postDelayed({
                    // The delay equals the change animation length, or 0 when the list has no item
                    // animator.
                    colorListView?.scrollToPosition(index)
                }, colorListView?.itemAnimator?.changeDuration ?: 0L)

                // Only the first match is handled; an unknown id does nothing.
                return
            }
        }
    }
}
