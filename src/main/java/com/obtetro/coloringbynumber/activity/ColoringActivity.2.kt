package com.obtetro.coloringbynumber.activity

import ads.AdManager
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.andexert.library.RippleView
import com.calvofen.by.number.paint.ly.pixel.art.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtetro.coloringbynumber.adapter.PaintFinishColorAdapter
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.bean.DrawInitBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.net.FileDownloadTask
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.FirebaseConfigPrefs
import com.obtetro.coloringbynumber.tools.LogUtils
import com.obtetro.coloringbynumber.view.DownloadPopupWindow
import com.obtetro.coloringbynumber.view.OffsetChangeListener
import com.priletec.ads.AdController
import coloring.ColoringController
import callback.DownloadCallback
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.center.blurview.ShapeBlurView
import pl.droidsonroids.gif.GifDrawable
import svg.SvgEntity

open class ColoringActivity : BaseActivity(), View.OnClickListener,
    AdController.RewardVideoStateStateListener, RippleView.OnRippleCompleteListener, AdController.VideoAdListener, OffsetChangeListener {

    // ----- State & data fields -----
    private var svgSource: String? = null
    private var pendingColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var isAutoFill = false
    private var isEditMode2 = false
    private var colorPanel: DownloadPopupWindow? = null
    private var hasPaintModeSwitch = false
    private var hintCountMap: HashMap<Int, Int>? = null
    private var isAdReady = false
    private var level = 0
    private var paintedCount = 0
    private var completedCount = 0
    private var isCompleted = false
    private var picId: String? = null
    var bottomGifDrawable: GifDrawable? = null
    private var coloringController: ColoringController? = null
    private var countdownSubscription: Disposable? = null
    private var waterMaskInfo: ActWaterMaskInfoBean? = null
    private var viewStub: ViewStub? = null
    private var adStatus = 0
    private var templateInfo: BeanResourceRelationTemplateInfo? = null
    private var completedColorList: ArrayList<SvgEntity.ColorPaletteItem>? = null
    private var colorCountMap: MutableMap<Int, Int> = LinkedHashMap()
    private var colorIndexMap: MutableMap<Int, Int> = LinkedHashMap()
    private var hintPopup: PopupWindow? = null
    private var labelMap: MutableMap<Int, String> = LinkedHashMap()
    private var adPopup: PopupWindow? = null
    private var currentProgress = 0
    private var blurView: ShapeBlurView? = null
    private var colorValues = ArrayList<String>()
    private var colorPalette: PaintFinishColorAdapter? = null
    private var isFirstRun = false
    private var isCustomColorMode = false
    private var blendMode: PorterDuff.Mode? = null

    private val cachedLazy: Lazy<Any>
    private val bannerViewModel: Lazy<Any>
    private val goodsBoughtViewModelLazy: Lazy<Any>
    private val drawInitViewModelLazy: Lazy<Any>

    private fun showCommerceGif() {
        if (findViewById<View>(R.id.bottom_e_commerce_gifView) == null) return
        // Disposes any running countdown before the entrance is shown again.
        if (countdownSubscription != null && !countdownSubscription!!.isDisposed) {
            countdownSubscription!!.dispose()
        }
        val html = FirebaseConfigPrefs.getCommerceIconUrl3(this)
        LogUtils.log("LW==getCommerceIconUrl3",html)
        // The file name is whatever follows the last '/'; "a/b/x.gif" gives "x.gif". With no '/',
        // lastIndexOf returns -1 and the whole string is used.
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
                if (FirebaseConfigPrefs.getCommerceShowTime(this) != -1) {
                    // The configured value is in seconds, so 5 becomes 5000 ms. A value of -1
                    // means no delayed message 160 is posted.
                    val delay = (FirebaseConfigPrefs.getCommerceShowTime(this) * 1000).toLong()
                    handler.sendEmptyMessageDelayed(160, delay)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // Downloads into filesDir under the same name, so the next call takes the exists
            // branch. On failure nothing is shown.
            FileDownloadTask(object : DownloadCallback{
                override fun onStart() {
                }

                override fun onSuccess() {
                    // View work from the download callback is posted to the UI thread.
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

    private fun updateProgress() {
        // The level > 0 check guards the division below against zero.
        if (level > 0) {
            findViewById<ProgressBar>(R.id.progress).max = level
            findViewById<ProgressBar>(R.id.progress).progress = completedCount
            val progress = completedCount.toFloat() / level
            // The text is hidden below 1%. For example, 1 of 200 gives 0.005 and stays hidden,
            // while 3 of 200 gives 0.015 and is shown.
            findViewById<AppCompatTextView>(R.id.tvProgress).visibility =
                if (progress < 0.01f) View.INVISIBLE else View.VISIBLE
            if (findViewById<View>(R.id.tvProgress).visibility == View.VISIBLE) {
                findViewById<AppCompatTextView>(R.id.tvProgress).text =
                    formatProgress(progress) + "%"
            }
        }
    }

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
        // -2 is WRAP_CONTENT for both width and height.
        adPopup = PopupWindow(inflate, -2, -2)
        adPopup!!.isOutsideTouchable = true
        // A measure spec of 0 is UNSPECIFIED, so this yields the content's natural size. That size
        // is needed before showing the popup in order to place it.
        inflate.measure(0, 0)
        val popupHeight: Int = inflate.measuredHeight
        val popupWidth: Int = inflate.measuredWidth
        val location = IntArray(2)
        findViewById<View>(R.id.svg_color_list_view).getLocationInWindow(location)
        // The popup is shifted left by 43% of its width from a point 49dp past the list's left
        // edge, and clamped at 0. For example, list x 0, 49dp = 98px and popup width 200 give 98 −
        // 86 = 12.
        var x = (location[0] + DimenUtils.dp2px(49.0f) - popupWidth * 0.43).toInt()
        if (x < 0) {
            x = 0
        }
        // Places the popup's bottom edge on the top of the color list.
        val y = location[1] - popupHeight
        if (adPopup != null) {
            // Gravity 0 is NO_GRAVITY, so x and y are window coordinates.
            adPopup!!.showAtLocation(findViewById<View>(R.id.svg_color_list_view), 0, x, y)
        }
        inflate.setOnClickListener { adPopup!!.dismiss() }
        // Dismisses the tip after 3000 ms. The coroutine is tied to lifecycleScope, so it is
        // cancelled once the activity is destroyed.
        lifecycleScope.launch {
            delay(3000)
            getPopupWindow(this@ColoringActivity)!!.dismiss()
        }
    }

    private fun initBannerAd() {
        val act = paintlyInfo
        if (act != null) {
            // userType 700 collapses the banner slot and returns without calling hideBanner.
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
        // The popup and its adapter are built only once. Later calls just reposition the popup and
        // refresh its items.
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
            // currentProgress holds the measured popup height here, not a progress value. It is
            // read on every later call to lift the popup above the anchor.
            currentProgress = contentView.measuredHeight
            // Focusable lets the back key dismiss the popup. The dismiss listener then clears the
            // selection on svg_color_all.
            hintPopup!!.isFocusable = true
            hintPopup!!.setOnDismissListener {
                findViewById<View>(R.id.svg_color_all).isSelected = false
                findViewById<View>(R.id.svg_color_all).invalidate()
            }
            val rv1: RecyclerView = contentView.findViewById(com.painter.coloring.number.R.id.svg_color_list_view_ed)
            val mmm = LinearLayoutManager(this@ColoringActivity)
            mmm.orientation = LinearLayoutManager.HORIZONTAL
            rv1.setLayoutManager(mmm)
            // Online templates (isOffline == 0) with a controller fill the palette from
            // completedColorList. Any other template starts with an empty list.
            colorPalette = if (coloringController != null && templateInfo != null && templateInfo!!.beanTemplateInfo?.isOffline == 0) {
                //补色使用已完成列表上色
                PaintFinishColorAdapter(completedColorList, picId, this@ColoringActivity)
            } else {
                PaintFinishColorAdapter(ArrayList(), this@ColoringActivity)
            }
            colorPalette!!.setListener { index -> selectColorItem(this@ColoringActivity,index) }
            rv1.setAdapter(colorPalette)
        }
        val position = IntArray(2)
        v?.getLocationInWindow(position)
        // y is the anchor top minus the popup height minus 13dp, so the popup's bottom edge sits
        // 13dp above the anchor. If v is null, the position stays 0,0.
        hintPopup?.showAtLocation(
            v, Gravity.NO_GRAVITY,
            position[0], position[1] - currentProgress - CommonUtils.dpToPx(
                this@ColoringActivity,
                13f
            )
        )
        if (pendingColorList != null && pendingColorList!!.size > 1) {
            pendingColorList!!.sortWith(SvgItemComparator())
        }
        colorPalette?.setItems(completedColorList)
    }

    private class SvgItemComparator : Comparator<SvgEntity.ColorPaletteItem> {
        /**
         * SCREEN-mode items sort after all others, and any two items on the same side compare
         * equal. Because sortWith is stable, each group keeps its existing order.
         */
        override fun compare(it1: SvgEntity.ColorPaletteItem, it2: SvgEntity.ColorPaletteItem): Int {
            val flag1 = it1.getMode() == PorterDuff.Mode.SCREEN.ordinal
            val flag2 = it2.getMode() == PorterDuff.Mode.SCREEN.ordinal
            return if (flag1 == flag2) {
                0
            } else if (flag1) {
                1
            } else {
                -1
            }
        }
    }

    private fun applyDrawInit(bean: DrawInitBean) {
        paintedCount = bean.drawDiffLevel
        isAdReady = bean.isBoughtCollectPackage
        bean.bean?.apply {
            beanResourceContents?.apply contents@{
                isAutoFill = isNotDefaultSvg(payTypeCode)
                isEditMode2 = isNotDefaultPayType(payTypeCode)
                beanTemplateInfo?.apply {
                    // Cleared first so that, when no JSON is stored, the map stays empty instead
                    // of keeping the previous picture's entries. labelMap follows the same rule.
                    colorCountMap.clear()
                    if (colorListAboutCustomColor != null) {
                        // Gson turns the JSON object's string keys into Int keys, so {"3":5} maps
                        // 3 to 5. The parsed map replaces the field rather than filling it.
                        colorCountMap = Gson().fromJson(
                            colorListAboutCustomColor,
                            object : TypeToken<MutableMap<Int, Int>>() {}.type
                        )
                    }
                    labelMap.clear()
                    isCustomColorMode = isApplyToAllMaterial
                    svgSource = applyToAllMaterialName
                    // The stored mode is an ordinal into PorterDuff.Mode.values(), so 0 gives
                    // CLEAR, and a value outside the enum's range throws
                    // ArrayIndexOutOfBoundsException.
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
                    // templateInfo must be assigned before initTemplateInfo, which receives it.
                    // picId is taken from the same contents.
                    templateInfo = BeanResourceRelationTemplateInfo(this@contents, this)
                    picId = this@contents.contentSnapshot?.code
                    initTemplateInfo(templateInfo!!)
                }
            }
        }
        // Runs even when bean.bean is null, so the star level and hint views still refresh from
        // the counts set above.
        showDrawStarLevel()
        updateHintsUnlimitedView()
    }
}
