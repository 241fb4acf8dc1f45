/*
 * A bottom popup for free coloring lets the user pick a base color, adjust its brightness on a
 * slider, choose a material and toggle apply-to-all, and reports each change through
 * SelectionListener. The constructor seeds the state through setupSelection, then builds the color
 * and material lists. Material rows load from the database on an IO coroutine and are handed to
 * the adapter on the main thread. Paid materials open PayActivity unless subStatus is 1. Reward
 * materials go through RewardVideoPopup, and onComplete saves the unlock and selects the row. The
 * host can call setOriginalSelectColor to reset the state before each showPopup.
 */
package com.obtetro.coloringbynumber.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.adapter.AdapterFreeColoringColor
import com.obtetro.coloringbynumber.adapter.AdapterFreeColoringMaterial
import com.obtetro.coloringbynumber.bean.BeanFreeColoringColor
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.event.SpecialEventAdType
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.BlendModeMapper
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.SvgLoader
import com.painter.coloring.number.R
import com.priletec.ads.AdController
import ads.AdManager
import paytype.PayTypeCodes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 【功能】自由上色底部 PopupWindow：颜色选择（亮度滑条）+ 材质选择 + 应用到全部开关。
 * 【背景】
 * - 通过 [SelectionListener] 把颜色/材质/混合模式变化分发给外部。
 */
class FreeColoringPopWindow(
    val context: Context,
    curColor: Int, paintedColor: Int, originalColor: Int,
    materialName: String?, applyToAll: Boolean, svgName: String
) : PopupWindow(), View.OnClickListener, AdController.VideoAdListener {

    // region Listener

    interface SelectionListener {
        /**
         * Called by notifyListener. colorSelected is isUpdateColor, and colorFinished is the
         * slider-adjusted color or 0 when the color was not edited. colorAlreadyPainted carries
         * selectedOriginalColor, and finishPaint is true only on confirm.
         */
        fun onSelectionChanged(
            colorSelected: Boolean,
            colorFinished: Int,
            colorAlreadyPainted: Int,
            materialSelected: Boolean,
            applyToAllSelected: Boolean,
            materialName: String?,
            paintMode: PorterDuff.Mode,
            colorUpdated: Boolean,
            finishPaint: Boolean)
    }

    /**
     * This stays null until the host sets it, so any notifyListener call made during construction
     * reaches no one.
     */
    private var listener: SelectionListener? = null

    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }

    // endregion

    // region Fields

    private lateinit var freeColoringCloseButton: ImageView
    /**
     * These lateinit views are assigned in bindViews, which init calls before any other method
     * touches them.
     */
    private lateinit var freeColoringConfirmButton: ImageView
    private lateinit var freeColoringColorRecyclerview: RecyclerView
    private lateinit var freeColoringMaterialRecyclerview: RecyclerView
    private lateinit var applyToAllButton: ImageView
    private lateinit var applyToAllText: TextView
    /**
     * Nullable, so that every visibility, thumb and progress change is skipped if the layout has
     * no slider.
     */
    private var seekBar: SeekBar? = null

    private var selectedColorPosition = 0            // 当前被选中的颜色 position（0 = 第一项）
    private var selectedMaterialPosition = 0         // 当前被选中的材质 position（0 = None）
    private var applyToAllSelected = false           // "全部应用"开关
    private var curSelectColor = 0                   // 预设色
    private var curFinishSelectedColor = 0           // 已选颜色（经过滑块调整）
    private var alreadyPaintColor = 0
    private var selectedOriginalColor = 0            // 原图颜色
    private var defaultColor = 0                     // 默认色，完成时作比较基准
    private var colorLayoutManager: GridLayoutManager? = null
    private var materialLayoutManager: GridLayoutManager? = null
    /**
     * Recorded by showPopup. showRewardPopup needs it as the anchor and does nothing while it is
     * null.
     */
    private var anchorView: android.view.View? = null

    /**
     * The material name passed in from outside, with everything from the first underscore onward
     * removed, for example "wood_2" becomes "wood".
     */
    private var userSelectedMaterialName: String? = null
    /**
     * The material name currently chosen in this popup, which is reported to the listener and
     * compared against row defaultText values.
     */
    private var selectMaterialName: String? = null
    /**
     * The blend mode sent with each notification. It changes only when a chosen material has a
     * thumbnail.
     */
    private var selectMode: PorterDuff.Mode = PorterDuff.Mode.SCREEN
    /**
     * Set when the user taps a material or the apply-to-all toggle. Once set, notifyListener
     * reports the chosen material name instead of null.
     */
    private var userSelectMaterial = false
    //用户是否拖动过亮度滑条。
    private var userColorEdited = false

    //颜色是否被用户修改过（点选颜色或拖动滑条）。
    private var isUpdateColor: Boolean = false

    /**
     * The adapters are created lazily, because the context they need is only a constructor
     * property.
     */
    private val colorAdapter: AdapterFreeColoringColor by lazy { AdapterFreeColoringColor(context) }
    private val materialAdapter: AdapterFreeColoringMaterial by lazy { AdapterFreeColoringMaterial(context) }

    /**
     * seekbar 上的圆形 thumb
     */
    private val thumbDrawable: GradientDrawable by lazy {
        // The circular thumb is 20dp with a 2dp white stroke. Its fill starts black and is
        // replaced by the current color in applyThumbColor and on every slider move.
        val d = GradientDrawable().apply {
            val sizePx = CommonUtils.dpToPx(context, 20f)
            setSize(sizePx, sizePx)
            setColor(Color.BLACK)
            setStroke(CommonUtils.dpToPx(context, 2f), Color.WHITE)
            shape = GradientDrawable.OVAL
        }
        d
    }

    /**
     * Created on the first reward prompt and reused after that. onComplete dismisses it.
     */
    private var rewardPopup: RewardVideoPopup? = null
    /**
     * The material row that is waiting for a reward video. onComplete and saveRewardStatus read
     * it.
     */
    private var selectedInfo: BeanResourceRelationTemplateInfo? = null

    /**
     * The svgName given to setupSelection, used as pic_id in tracking events.
     */
    private var picId: String? = null
    /**
     * The adapter position of the row waiting for a reward, so that onComplete can update and
     * select it.
     */
    private var curSelectPosition: Int = 0


    /**
     * Order matters here: the views must be bound before updateApplyAllButton touches them, and
     * setupSelection must run before the lists are built, because the first color cell uses
     * curSelectColor and updateColorList uses defaultColor.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popupwindow_free_coloring, null)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = false
        contentView = view
        animationStyle = R.style.anim_setting_pop
        bindViews(view)
        updateApplyAllButton(applyToAll)

        // Runs after bindViews, so the slider listener already exists. Setting progress here can
        // therefore recompute curFinishSelectedColor.
        setupSelection(curColor, paintedColor, materialName, originalColor, svgName)

        initColorRecyclerView()
        initMaterialRecyclerView()

        // Starts at -1 so the range check in onComplete ignores any reward callback until
        // showRewardPopup has recorded a real row position.
        curSelectPosition = -1
    }

    // endregion

    /** 【功能】初始化材质列表，从 DB 拉取 material 组。 */
    private fun initMaterialRecyclerView() {
        // A one-row GridLayoutManager set to horizontal acts as a single scrolling strip.
        materialLayoutManager = GridLayoutManager(context, 1)
        materialLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        freeColoringMaterialRecyclerview.layoutManager = materialLayoutManager
        freeColoringMaterialRecyclerview.adapter = materialAdapter
        //每项点击：若为付费且未订阅 → 跳转支付；若需奖励 → 弹 RewardVideoPopup；
        //解锁后 → selectMaterial()。
        materialAdapter.setOnItemClickListener { adapter, view, position ->

            if (position != selectedMaterialPosition) {

                // A tap on the row that is already selected is ignored.
                var materialContentsInfo =
                    adapter.data[position] as BeanResourceRelationTemplateInfo

                var materialPayTypeCode =
                    materialContentsInfo.beanResourceContents?.payTypeCode
                // 若为付费，且未解锁，跳转支付界面
                var wait =
                    materialPayTypeCode == PayTypeCodes.PAID
                // For a paid material, only subStatus equal to 1 allows selection. Any other value
                // sends the user to PayActivity and leaves the selection unchanged.
                if (wait) {
                    if (AppInfoPrefs!!.subStatus == 1
                    ) {
                        selectMaterial(
                            adapter as AdapterFreeColoringMaterial,
                            position,
                            materialContentsInfo)
                    } else {
                        PayActivity.launch(context, "material")
                    }
                } else {
                    //若需奖励，且未获得，显示奖励弹窗
                    var wait2 =
                        materialPayTypeCode == PayTypeCodes.REWARD
                    // A reward material with subStatus 1 skips the reward check and is selected
                    // like a free one.
                    if (wait2 && AppInfoPrefs!!.subStatus != 1) {
                        // A stored record with isRewardStatus 2, which is the value onComplete
                        // writes, counts as already unlocked. A missing record or any other status
                        // shows the reward prompt.
                        if (materialContentsInfo.beanTemplateInfo == null || materialContentsInfo.beanTemplateInfo!!.
                            isRewardStatus != 2) {
                            showRewardPopup(materialContentsInfo, position)
                        } else {
                            selectMaterial(
                                adapter as AdapterFreeColoringMaterial,
                                position,
                                materialContentsInfo)
                        }
                    } else {
                        selectMaterial(
                            adapter as AdapterFreeColoringMaterial,
                            position,
                            materialContentsInfo)
                    }
                }
            }
        }
        // Database reads run on an IO coroutine, and the adapter is only touched after switching
        // back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            var beanResourceRelationTemplateInfoList = ArrayList<BeanResourceRelationTemplateInfo>()
            // Row 0 is always a "None" entry with no template info, so position 0 means no
            // material.
            beanResourceRelationTemplateInfoList.add(BeanResourceRelationTemplateInfo(BeanResourceContentsDBM(defaultText = "None"), null))

            var beanResourceContentsInfoList = ArrayList<BeanResourceContentsDBM>()
            // All resources from every category of type "material" are flattened into one list. A
            // null or empty result leaves only the "None" row.
            var categories =
                DBDataManager.INSTANCE.getCategoryDao().queryByType("material")
            if (categories != null) {
                if (categories.size > 0) {
                    categories?.forEach {
                        if (it.resources != null) {
                            beanResourceContentsInfoList.addAll(it.resources!!)
                        }
                    }
                }
            }

            var packageResourceInfoList = ArrayList<String>()
            beanResourceContentsInfoList.forEach { packageResourceInfoList.add(it.id) }
            // The per-user records, queried under user "0", are fetched in a single batch for all
            // resource ids.
            var beanTemplateInfoList =
                DBUserManager.getInstance().beanTemplateInfoDao
                    .queryByUserAndResourceIds("0", packageResourceInfoList)

            beanResourceContentsInfoList.forEach {
                var beanRelation = BeanResourceRelationTemplateInfo(it, null)
                // Each resource is paired with the template record that shares its id as
                // packageResourceId. If several match, the last one wins, and resources with no
                // match keep null.
                beanTemplateInfoList?.forEach { beanTemplateInfoG ->
                    if (it.id == beanTemplateInfoG.packageResourceId) {
                        beanRelation.beanTemplateInfo = beanTemplateInfoG
                    }
                }
                beanResourceRelationTemplateInfoList.add(beanRelation)}
            // Once the real rows arrive, updateMaterialList runs again so that the highlight and
            // scroll find the current material name.
            withContext(Dispatchers.Main) {
                materialAdapter.setNewData(beanResourceRelationTemplateInfoList)
                updateMaterialList()
            }

        }

    }

    /** 【功能】初始化颜色列表：第 0 项为默认/原色，其余为 custom_color 数组。 */
    private fun initColorRecyclerView() {
        // Cell 0 holds curSelectColor and starts selected. updateColorList later overwrites its
        // color with defaultColor.
        val colors = arrayListOf<BeanFreeColoringColor>()

        // 先把“当前默认/原色”放到第一格，并选中它
        colors.add(BeanFreeColoringColor(curSelectColor, true))

        // 再追加内置的颜色
        val colorStringArray = context.resources.getStringArray(R.array.custom_color)
        // Each string in custom_color is parsed with SvgLoader.parseColorSafe, in array order,
        // after the default cell.
        colorStringArray.forEach {
            val c = SvgLoader.parseColorSafe(it)
            colors.add(BeanFreeColoringColor(c))
        }

        // 横向滚动显示
        colorLayoutManager = GridLayoutManager(context, 1)
        // The colors also use a one-row horizontal grid, matching the material strip.
        colorLayoutManager?.orientation = LinearLayoutManager.HORIZONTAL
        freeColoringColorRecyclerview.layoutManager = colorLayoutManager

        freeColoringColorRecyclerview.adapter = colorAdapter
        // 把 colors 直接当数据集丟进去
        colorAdapter.setNewData(colors)

        // 单选逻辑：点击时在 data 里把旧选中项取消、把新项设为 selected = true
        colorAdapter.setOnItemClickListener { adapter, _, position ->
            //选中了另一个颜色
            if (position != selectedColorPosition) {
                // 最小化刷新：只刷新旧项和新项
                isUpdateColor = true
                //切换新项与旧选中项的选中状态
                (adapter.data[position] as BeanFreeColoringColor).selected =
                    !(adapter.data[position] as BeanFreeColoringColor).selected
                (adapter.data[selectedColorPosition] as BeanFreeColoringColor).selected =
                    !(adapter.data[selectedColorPosition] as BeanFreeColoringColor).selected
                // Only the old and new cells are refreshed, and selectedColorPosition moves only
                // after both flags are flipped. A tap on the current cell skips this block but
                // still runs the steps below.
                adapter.notifyItemChanged(selectedColorPosition)
                adapter.notifyItemChanged(position)
                selectedColorPosition = position
            }

            // Cell 0 is the default color, so it hides the slider and clears
            // selectedOriginalColor. Any other cell shows the slider and records its color as the
            // painted original.
            if (position != 0) {
                seekBar?.visibility = View.VISIBLE
                //记录下用户选择的颜色
                selectedOriginalColor = (adapter.data[position] as BeanFreeColoringColor).color

            } else {
                seekBar?.visibility = View.GONE
                selectedOriginalColor = 0
            }

            //把选中的那一格颜色作为 基色（curSelectColor）初始化到 drawable：
            applyThumbColor((adapter.data[position] as BeanFreeColoringColor).color)

            // applyThumbColor has already reset curSelectColor and curFinishSelectedColor to the
            // tapped color, so the listener gets the unadjusted base color.
            notifyListener(colorChanged = true, finishPaint = false)
        }

        // This re-aligns the selection with the incoming state, for example the color that was
        // painted earlier.
        updateColorList()
    }

    /** 【功能】上色完成时上报 done_custom 事件（颜色/材质/全部）。 */
    private fun trackDoneEvent() {
        // This compares curSelectColor, which changes only when a color cell is tapped. A change
        // made only on the slider therefore counts as unchanged here and shows up only as
        // color_edit.
        val colorChanged = (curSelectColor != defaultColor)
        AppLogger.log("Popup", "tdEvent curSelectColor = ${curSelectColor}  defaultColor = ${defaultColor}")

        // A null name and "None" both mean no material was chosen.
        val materialChanged = (selectMaterialName != null && selectMaterialName != "None")
        // Example: a new color with material "None" gives type 1, "color". The default color with
        // a named material gives 2, "material". Both together give 3, "all".
        val type = when {
            colorChanged && !materialChanged -> 1
            !colorChanged && materialChanged -> 2
            colorChanged && materialChanged -> 3
            else -> 0
        }

        // Nothing is tracked when neither the color nor the material changed.
        if (type == 0) {
            return
        }

        val typeString = when (type) {
            1 -> "color"
            2 -> "material"
            3 -> "all"
            else -> ""
        }

        // The event is sent with key/value pairs in alternating order. Booleans are sent as 1 or
        // 0.
        EventUtils.trackEvent(context,
            "done_custom",
            "pic_id",
            picId,
            "custom_type",
            typeString,
            "material_id",
            selectMaterialName,
            "material_add_all",
            if (applyToAllSelected) 1 else 0,
            "color_edit",
            if (userColorEdited) 1 else 0
        )

    }

    /**
     * Marks the row as chosen and updates the name and blend mode. A row without a thumbnail, such
     * as the "None" entry, sets the name to "None" and keeps the previous selectMode. The old and
     * new rows are refreshed and the listener is notified.
     */
    private fun selectMaterial(adapter: AdapterFreeColoringMaterial, position: Int, materialContentsInfo: BeanResourceRelationTemplateInfo) {

        userSelectMaterial = true
        val defaultText = materialContentsInfo.beanResourceContents?.defaultText
        materialAdapter.selectName = defaultText
        val svg = materialContentsInfo.beanResourceContents?.contentSnapshot?.thumbnail
        if (svg == null) {
            selectMaterialName = "None"
        } else {
            selectMaterialName = materialContentsInfo.beanResourceContents!!.defaultText
            var m = BlendModeMapper.parseBlendMode(
                materialContentsInfo.beanResourceContents!!.caiZhiMoShi)
            selectMode = m
        }
        adapter.notifyItemChanged(selectedMaterialPosition)
        selectedMaterialPosition = position
        adapter.notifyItemChanged(position)

        // 最终通知外部更新
        notifyListener(colorChanged = true, finishPaint = false)
    }

    // region Setup & Reward

    /** 【功能】应用默认 / 原始 / 已涂颜色 与材质名到控件状态。 */
    private fun setupSelection(curColor: Int, paintedColor: Int, materialName: String?, originalColor: Int, svgName: String) {
        // This resets all per-session flags, so a popup that is shown again starts unedited.
        userSelectMaterial = false
        isUpdateColor = false
        curSelectColor = curColor
        curFinishSelectedColor = curColor
        alreadyPaintColor = paintedColor

        selectedOriginalColor = originalColor
        picId = svgName

        userSelectedMaterialName = null
        // Example: "wood_2" becomes "wood", "plain" stays "plain", and the literal string "null"
        // becomes null.
        if (materialName != null) {
            if (materialName.contains("_")) {
                val a = materialName.split("_")
                if (!a.isEmpty()) {
                    userSelectedMaterialName = a[0]
                }
            }
            if (userSelectedMaterialName == null) {
                userSelectedMaterialName = materialName
            }
            if (userSelectedMaterialName == "null") {
                userSelectedMaterialName = null
            }
        }

        // The incoming name is both the user's prior choice and the current selection, until the
        // user taps something else.
        selectMaterialName = userSelectedMaterialName
        AppLogger.log("PopupWindow", "selectMaterial = $selectMaterialName")

        // defaultColor keeps the opening color. updateColorList shows it in cell 0, and
        // trackDoneEvent compares against it.
        defaultColor = curColor

        //有些图片是已经上色过的，上面取到的 paintedColor 并不等于 defaultColor
        if (curColor == paintedColor || paintedColor == 0) {

            // When the painted color equals the current color, or is 0, there is nothing to
            // adjust, so the slider is hidden. updateColorList may show it again.
            seekBar?.visibility = View.GONE

        } else {

            // The painted color differs from the current one, so its brightness can be adjusted,
            // and the slider is built around the original color.
            seekBar?.visibility = View.VISIBLE

            // 给 thumb 换颜色，并重设底色条（progressDrawable）
            applyThumbColor(selectedOriginalColor)
            // Centering the slider makes the finished color equal the base color.
            seekBar?.progress = 50
        }

    }

    // endregion

    private fun applyThumbColor(color: Int) {
        // Both the base color and the finished color are set to the new color, which drops any
        // earlier brightness offset.
        curFinishSelectedColor = color
        curSelectColor = curFinishSelectedColor
        // The gradient runs from white through the base color to black, left to right. This
        // matches onProgressChanged, which blends toward white below 50 and toward black above it.
        var progressDrawableColors = intArrayOf(Color.WHITE, curSelectColor, Color.BLACK)
        val progressDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, progressDrawableColors)
        progressDrawable.cornerRadius = CommonUtils.dpToPx(context, 10f).toFloat()
        //记录当前的 Bounds（尺寸、位置都保留）
        val bounds = seekBar?.progressDrawable?.bounds

        //用新的 Drawable 重设进度条背景
        seekBar?.progressDrawable = progressDrawable//关键步骤：重新赋值
        //把之前保存的 Bounds 再套回新的 Drawable，这样视觉上不会被拉伸／压缩
        if (bounds != null) {
            seekBar?.progressDrawable?.setBounds(bounds)
        }

        // Resetting to the midpoint goes through onProgressChanged if the value changes, with
        // fromUser false. That keeps isUpdateColor unchanged and notifies the listener.
        seekBar?.progress = 50

        // The same thumbDrawable instance is recolored and assigned again, so the slider picks up
        // the new color.
        thumbDrawable.setColor(curFinishSelectedColor)
        seekBar?.thumb = thumbDrawable

    }

    /**
     * Stores the flag and updates the icon. onClick does the same thing inline when the toggle is
     * tapped.
     */
    private fun updateApplyAllButton(allSelected: Boolean){
        applyToAllSelected = allSelected
        if (allSelected) {
            applyToAllButton.setBackgroundResource(R.mipmap.selected)

        } else {
            applyToAllButton.setBackgroundResource(R.mipmap.unselect)

        }
    }

    /**
     * The close, confirm and both apply-to-all views all route to onClick.
     */
    private fun bindViews(view: View) {
        freeColoringCloseButton = view.findViewById(R.id.pop_free_coloring_close)
        freeColoringConfirmButton = view.findViewById(R.id.pop_free_coloring_confirm)
        freeColoringColorRecyclerview = view.findViewById(R.id.pop_free_coloring_color_recyclerview)
        freeColoringMaterialRecyclerview =
            view.findViewById(R.id.pop_free_coloring_material_recyclerview)
        applyToAllButton = view.findViewById(R.id.pop_free_coloring_material_apply_to_all_image)
        applyToAllText = view.findViewById(R.id.pop_free_coloring_material_apply_to_all_text)
        seekBar = view.findViewById(R.id.pop_free_coloring_seekBar)
        freeColoringCloseButton.setOnClickListener(this)
        freeColoringConfirmButton.setOnClickListener(this)
        applyToAllButton.setOnClickListener(this)
        applyToAllText.setOnClickListener(this)

        //监听用户拖动，根据 progress 求出基准色 x 到黑色（或白色）的插值
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // The midpoint, 50, keeps the base color. Example: progress 75 blends curSelectColor
            // 0.5 of the way to black, and progress 20 blends it 0.6 of the way to white.
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, fromUser: Boolean) {

                // Only drags by the user count as edits. Programmatic resets to 50 still recompute
                // the color without marking it edited.
                if (fromUser) {

                    isUpdateColor = true
                    userColorEdited = true
                }

                if (i > 50) {

                    // fraction 范围在 0.0 ~ 1.0 之间，中间位置为原色
                    val fraction = (i - 50).toFloat() / 50f

                    // 从 curSelectColor → Color.BLACK 做渐变
                    curFinishSelectedColor =
                        CommonUtils.blendColors(curSelectColor, Color.BLACK, fraction)

                } else if (i < 50) {

                    val fraction = (50 - i).toFloat() / 50f

                    curFinishSelectedColor =
                        CommonUtils.blendColors(curSelectColor, Color.WHITE, fraction)
                } else {
                    // At exactly 50 the result is the base color itself.
                    curFinishSelectedColor = curSelectColor
                }
                AppLogger.log("Popup", "seekbar progress = $i  black = ${Color.BLACK}  curFinishSelectedColor = $curFinishSelectedColor")
                thumbDrawable.setColor(curFinishSelectedColor)
                seekBar?.thumb = thumbDrawable
                // The listener is notified on every progress step, so the canvas can preview the
                // color live.
                notifyListener(colorChanged = true, finishPaint = false)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * 【功能】把 Popup 当前窗口状态上报给 SelectionListener。
     */
    private fun notifyListener(colorChanged: Boolean, finishPaint: Boolean) {
        // Apply-to-all always sends a name, falling back to "None". Otherwise a name is sent only
        // when the user has touched the material controls, and null means the material is
        // unchanged.
        val materialNameToApply = when {
            applyToAllSelected -> selectMaterialName ?: "None"
            userSelectMaterial -> selectMaterialName
            else -> null
        }
        AppLogger.log("PopupWindow", " selectedMaterial name = $materialNameToApply")
        // When isUpdateColor is false, 0 is sent in place of the finished color.
        listener?.onSelectionChanged(
            isUpdateColor,
            if (isUpdateColor) curFinishSelectedColor else 0,
            selectedOriginalColor,
            userSelectMaterial,
            applyToAllSelected,
            materialNameToApply,
            selectMode,
            colorChanged,
            finishPaint
        )
    }

    // region Public APIs

    /**
     * 【功能】Popup 呈现的核心：把新传入的当前状态赋值后重绘列表。
     */
    fun setOriginalSelectColor(color: Int, alreadyPaint: Int, material: String?, original: Int, applyAll: Boolean, svgName: String) {
        AppLogger.log("Popup", "setOriginalSelectColor color = $color alreadyPaintColor = $alreadyPaint alreadyPaintMaterial = $material")
        // The apply-to-all state is restored first, and setupSelection then resets the colors,
        // names and edit flags from the arguments.
        updateApplyAllButton(applyAll)
        setupSelection(color, alreadyPaint, material, original, svgName)
        // The lists are refreshed after the state is updated, so their highlight and scroll follow
        // the new values.
        updateMaterialList()
        updateColorList()

    }

    /**
     * The anchor is stored so that a later reward prompt can be shown over the same view.
     */
    fun showPopup(anchorView: android.view.View) {
        this.anchorView = anchorView
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0)
    }

    // endregion

    // region Rewarded callbacks

    /**
     * 奖励视频播放完成后的回调。
     */
    override fun onComplete() {
        // The prompt closes before the unlock is recorded.
        rewardPopup?.dismiss()
        //统计展示成功事件
        EventUtils.trackRewardLocationWithPic("reward_impression", "material", picId)
        //统计回调事件
        EventUtils.trackRewardLocation("reward_callback", "material")

        // Nothing is unlocked unless showRewardPopup recorded a row that has resource contents.
        var positionInfo = selectedInfo
        if (positionInfo != null) {
            var beanResourceContentsDBM = positionInfo.beanResourceContents
            if (beanResourceContentsDBM != null) {
                // A missing businessPackageId is stored as an empty string.
                var materialPackageResourceId = beanResourceContentsDBM.businessPackageId
                if (materialPackageResourceId == null) {
                    materialPackageResourceId = ""
                }
                var businessBackResourceId = beanResourceContentsDBM.id

                // isRewardStatus 2 is the value the material click handler treats as already
                // unlocked.
                val beanTemplateInfo = BeanTemplateInfoDBM(
                    "0",
                    businessBackResourceId,
                    materialPackageResourceId,
                    isRewardStatus = 2)
                // The write happens on a background coroutine while the in-memory row below is
                // updated at once, so the row reads as unlocked even before the database write
                // finishes.
                saveRewardStatus(beanTemplateInfo)
                // The bounds check guards against the -1 initial value and against a list that was
                // reloaded with fewer rows.
                if (curSelectPosition >= 0 && curSelectPosition < materialAdapter.data.size) {
                    materialAdapter.data[curSelectPosition].beanTemplateInfo = beanTemplateInfo
                    materialAdapter.notifyItemChanged(curSelectPosition)

                    //选择材质
                    var material = materialAdapter.data[curSelectPosition]
                    // The unlocked row is selected right away, just as a tap on a free material
                    // would be.
                    selectMaterial(materialAdapter, curSelectPosition, material)

                }
            }
        }
        // The revenue level is updated after each completed reward, even when no row was updated.
        SpecialEventManager.updateRevenueLevel(App.instance, SpecialEventAdType.REWARD)
    }

    /**
     * Nothing happens when the video opens or closes. Only completion changes state.
     */
    override fun onOpen() {}

    override fun onClose() {}

    private fun saveRewardStatus(roomTemplateInfo: BeanTemplateInfoDBM) {
        // Runs on an IO coroutine, so the Room DAO is not called on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            var templateInfo = roomTemplateInfo
            var beanResourceContents = selectedInfo?.beanResourceContents
            // This re-reads selectedInfo when the coroutine runs, so the save is skipped if no row
            // is recorded at that point.
            if (beanResourceContents != null) {
                DBUserManager.getInstance().beanTemplateInfoDao.saveRecord(templateInfo)
            }
        }
    }

    /** 触发一次激励视频广告。 */
    private fun requestReward() {
        EventUtils.trackSimpleEvent("reward_request")
        // The context is cast to Activity, because the ad calls need one.
        val ready =
            AdManager.getInstance().isRewardReady(context as Activity?)
        // When an ad is ready, it is shown with this popup as its listener, so completion reaches
        // onComplete.
        if (ready) {
            //统计请求成功
            EventUtils.trackSimpleEvent("reward_rq_success")
            // If no ad is ready, the user gets a toast and the row stays locked.
            AdManager.getInstance().showRewardVideo(context as Activity?, this)
        } else {
            //统计没有广告可展示
            EventUtils.trackEvent(context,"reward_rq_failed", "ad_failed_why", "network anomaly")
            //显示网络异常 toast
            CommonUtils.showToast(R.string.please_wait)
        }
    }

    /** 弹出"观看奖励视频以解锁"弹窗，用户点击时触发 [requestReward]。 */
    private fun showRewardPopup(clickItem: BeanResourceRelationTemplateInfo, position: Int) {

        // The prompt is created once. Its click callback ignores the view and calls requestReward.
        if (rewardPopup == null) {
            rewardPopup = RewardVideoPopup(context) { view -> requestReward() }
        }
        var beanResourceContents = clickItem.beanResourceContents
        val anchor = anchorView
        // Without an anchor from showPopup, the row is neither recorded nor prompted.
        if (anchor != null) {
            selectedInfo = clickItem
            curSelectPosition = position
            rewardPopup?.showWithResource(anchor, beanResourceContents)
        }
    }

    // endregion

    // region UI helper

    /** 【功能】在材质 Adapter 中选中"current"项，并滚动到可见位置。 */
    private fun updateMaterialList() {
        // A null name is shown as "None", which matches the defaultText of row 0.
        materialAdapter.selectName = selectMaterialName ?: "None"
        // The old highlight is refreshed first, because selectedMaterialPosition may move in the
        // loop below.
        materialAdapter.notifyItemChanged(selectedMaterialPosition)
        var i = 0
        for (bean in materialAdapter.data) {
            // Rows are matched by defaultText. If several rows share a name, the last match sets
            // the position and the scroll.
            if (bean.beanResourceContents?.defaultText == materialAdapter.selectName) {
                selectedMaterialPosition = i
                // The blend mode is taken only from a row that has a thumbnail. The "None" row
                // leaves selectMode as it was.
                if (bean.beanResourceContents?.contentSnapshot?.thumbnail != null) {
                    selectMode = BlendModeMapper.parseBlendMode(bean.beanResourceContents!!.caiZhiMoShi)
                }
                // The match is scrolled into view, offset 65dp from the start of the strip.
                materialLayoutManager?.scrollToPositionWithOffset(selectedMaterialPosition, CommonUtils.dpToPx(context, 65f))
            }
            // Every row is refreshed, because the adapter draws its highlight from selectName.
            materialAdapter.notifyItemChanged(i)
            i++
        }
    }

    /** 【功能】把高亮/滚动位置重新对齐"当前选中颜色"。 */
    private fun updateColorList() {

        //把第一项更新为默认色
        colorAdapter.data[0].color = defaultColor
        // Cell 0 always shows the popup's opening color.
        colorAdapter.notifyItemChanged(0)
        // The old highlight is cleared before a new one is picked, so only one cell ends up
        // selected.
        colorAdapter.data[selectedColorPosition].selected = false
        colorAdapter.notifyItemChanged(selectedColorPosition)
        AppLogger.log("Popup", "updateColorList mSelectedOriginalColor = $selectedOriginalColor")
        //已经上过色了，查找预选的颜色
        if (selectedOriginalColor != 0) {
            // The first cell whose color equals the painted original is selected and the slider is
            // shown. If no cell matches, nothing is selected and the slider visibility is left as
            // it was.
            for ((i, data) in colorAdapter.data.withIndex()) {
                // The comparison is an exact int match on the ARGB value, so a brightness-adjusted
                // color does not match its preset cell.
                if (data.color == selectedOriginalColor) {
                    data.selected = true
                    selectedColorPosition = i
                    colorLayoutManager?.scrollToPositionWithOffset(selectedColorPosition, CommonUtils.dpToPx(context, 65f))
                    colorAdapter.notifyItemChanged(i)
                    seekBar?.visibility = View.VISIBLE
                    break
                }
            }
        } else {
            //回到第一项
            colorAdapter.data[0].selected = true
            // With no painted original, cell 0 is selected and the slider is hidden.
            selectedColorPosition = 0
            colorLayoutManager?.scrollToPosition(selectedColorPosition)
            colorAdapter.notifyItemChanged(0)
            seekBar?.visibility = View.GONE
        }
    }

    /**
     * The close and confirm buttons both dismiss the popup before notifying, and they differ only
     * in the apply-to-all reset and the finishPaint flag.
     */
    override fun onClick(v: android.view.View?) {
        when (v?.id) {
            R.id.pop_free_coloring_close -> {
                this.dismiss()
                AppLogger.log("Color", "dismiss isUpdateColor = $isUpdateColor")
                // Closing clears apply-to-all before notifying, so the material is not pushed to
                // all areas. colorChanged false and finishPaint false tell the listener no change
                // was confirmed.
                applyToAllSelected = false
                notifyListener(colorChanged = false, finishPaint = false)

            }

            R.id.pop_free_coloring_confirm -> {
                this.dismiss()
                AppLogger.log("Color", "confirm isUpdateColor = $isUpdateColor")
                // Confirming sends finishPaint true and then logs the done_custom event from the
                // same state.
                notifyListener(colorChanged = false, finishPaint = true)
                trackDoneEvent()
            }

            R.id.pop_free_coloring_material_apply_to_all_image,
            R.id.pop_free_coloring_material_apply_to_all_text -> {
                // The toggle counts as a material choice, so the current name is reported even if
                // no material was tapped.
                userSelectMaterial = true
                applyToAllSelected =  !applyToAllSelected
                //选中状态刷新
                if (applyToAllSelected) {
                    AppLogger.log("onClick", "onclick1 = $applyToAllSelected")
                    applyToAllButton.setBackgroundResource(R.mipmap.selected)
                } else {
                    AppLogger.log("onClick", "onclick2 = $applyToAllSelected")
                    applyToAllButton.setBackgroundResource(R.mipmap.unselect)
                }
                // The listener is notified at once, and materialNameToApply now follows the new
                // toggle state.
                notifyListener(true,false)
            }
        }
    }

    // endregion
}
