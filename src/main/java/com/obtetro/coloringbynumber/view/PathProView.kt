/*
 * setSvgEntity indexes the blocks by id and fits the picture; setNewImageInfo, or setImgInfo
 * followed by setVideoFileName for a legacy template, then restores the painted ids, which needs
 * the entity already set. Pans and pinches edit drawMatrix and pass through onMatrixChanged, which
 * keeps it in bounds and reports the offset. Taps and swipe strokes go back through the inverse of
 * drawMatrix into paintAt. A single drawPicture routine draws both the screen and the exported
 * bitmap. applyOffset writes the painted order and materials back for saving, and the companion's
 * drawing helpers and accessors give the time-lapse video callback the same state.
 */
package com.obtetro.coloringbynumber.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obtetro.coloringbynumber.bean.ActWaterMaskInfoBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.tools.BitmapSaver
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import svg.SvgEntity
import svg.SvgPathWrapper
import swipe.SwipePoint
import videoencode.EncodeListener
import videoencode.VideoEncoder
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * The colouring canvas. Draws an SvgEntity: painted blocks in their colours, unpainted ones as
 * outlines with their palette numbers (the selected colour's shaded), then the decoration and the
 * line art. A tap (or a swipe, in swipe-paint mode) fills the block under it when its number is the
 * selected colour. Pinch zooms, drag pans, within the fitted size and MAX_ZOOM times it.
 * Painted blocks are kept in painting order (activeIds); applyOffset saves them with the progress.
 */
class PathProView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Called for every tap, scroll step and fling end: for a tap before it paints, for a scroll
     * after the picture has moved.
     */
    interface OnTouchAreaPointListener {
        /** point: the touch in view pixels; isFling: the gesture ended in a fling. */
        fun onPoint(point: PointF, isFling: Boolean)
    }

    /** What the view needs from the screen showing it; PathProViewHosts serves it. */
    interface Host {
        /**
         * Called once for each newly painted block, after it has been marked painted and appended
         * to activeIds.
         */
        fun onPathPainted(view: PathProView, colorId: Int)
        /**
         * Called on each ACTION_DOWN that reaches the detectors, which happens only while the view
         * is unlocked and has an entity.
         */
        fun onTouched(view: PathProView)
        /**
         * Called last in applyOffset, after the template info, the progress file and the preview
         * picture have been written.
         */
        fun onProgressSaved(view: PathProView)
        /**
         * Gives prepareDrawing the listener for its encoder; limit is VIDEO_FPS and fileName is
         * the .mp4 name.
         */
        fun encodeListener(view: PathProView, limit: Int, fileName: String): EncodeListener
        /**
         * Gives the path the encoder writes the named video to.
         */
        fun filePath(view: PathProView, fileName: String): String
    }

    /**
     * When null, nothing but white is drawn and touches are not consumed.
     */
    private var svgEntity: SvgEntity? = null
    /**
     * Rebuilt from blockPaths on every setSvgEntity; ids that are not in the entity are skipped
     * wherever they are looked up here.
     */
    private val pathMap = SparseArray<SvgPathWrapper>()
    /**
     * Holds painted block ids in painting order without repeats, since an id is added only while
     * its block is unpainted.
     */
    private val activeIds = ArrayList<Int>()
    /**
     * Caches each block's label point the first time its number is drawn.
     */
    private val labelPoints = SparseArray<FloatArray>()
    /**
     * Only blocks with this colour id can be painted, and only they are shaded as selected.
     */
    private var selectPathId = -1
    // the legacy screen's database.TemplateInfo, typed loosely while that class is outside the build;
    // its painted blocks are kept in the file named after it (setVideoFileName gives the name)
    internal var imgInfo: Any? = null
    /**
     * The last fraction passed to applyOffset.
     */
    internal var savedProgress = 0f
    /**
     * Source of the restored ids, colours and materials, and target of applyOffset and of the
     * finish count.
     */
    internal var relationInfo: BeanResourceRelationTemplateInfo? = null
    /**
     * Base name of the progress file, the "<name>paint" preview, the texture image and the video.
     */
    private var videoFileName: String? = null

    /**
     * Turns off all touch handling, including pan and zoom.
     */
    private var locked = false
    /**
     * Once set, taps paint nothing, and numbers, shading and the hint are no longer drawn.
     */
    private var finished = false
    /**
     * Set by a painted block or a confirmed popup choice; cleared by resetState or setHavePaint.
     */
    private var havePaint = false
    /**
     * When false, gestures still pan and zoom but paint nothing.
     */
    private var allowClick = true
    /**
     * Painting is refused while the free-colouring popup is open.
     */
    private var previewMode = false
    private var previewId = -1
    /**
     * When on, a one-finger scroll paints instead of panning.
     */
    private var swipePaint = false
    /**
     * Makes the view look for the texture even when the entity is not in texture mode.
     */
    private var colorTexture = false
    /**
     * Removes the watermark from exported pictures and video frames.
     */
    private var userSubscription = false

    // colour id -> the user's colour; block id -> colour saved per block; colour id -> colour tried in the popup
    private val colorCustom = HashMap<Int, Int>()
    private val blockCustom = HashMap<Int, Int>()
    /**
     * A value of 0 means the block's own SVG colour, both while previewing and when confirmed.
     */
    private val previewColor = HashMap<Int, Int>()
    // colour id -> "<material>_<PorterDuff mode ordinal>"; the popup's apply-to-all material covers every colour
    private val materialNames = HashMap<Int, String>()
    /**
     * When set, it replaces every per-colour material and uses the same "<name>_<ordinal>" form.
     */
    private var allMaterial: String? = null
    /**
     * Each material name is decoded once on first use; a null decode is tried again, because
     * getOrPut treats a stored null as absent.
     */
    private val materialShaders = HashMap<String, Shader?>()
    private val matchingIds = ArrayList<Int>()
    /**
     * Holds one point in SVG units for each block painted by swiping, grouped by colour.
     */
    private val swipePoints = HashMap<Int, ArrayList<SwipePoint>>()

    /**
     * Reused for every block; drawTexturePath sets its colour and shader each time.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.BLACK }
    /**
     * Its stroke width is reset for each block so the outline stays one screen pixel at any zoom.
     */
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = OUTLINE }
    private val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * Shared by the blink and the hint overlay; each sets its own alpha before drawing.
     */
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = HINT }
    /**
     * The texture picture's shader once loadTexture has found one; while null, plain colours are
     * drawn.
     */
    private var shader: Shader? = null
    /**
     * Makes loadTexture run at most once per entity, name or texture switch, even when no file
     * exists.
     */
    private var textureTried = false

    // baseMatrix: SVG units to the fitted place; drawMatrix: with the user's zoom and pan
    private val baseMatrix = Matrix()
    /**
     * Used by onDraw and by the touch mapping; onMatrixChanged keeps it in bounds.
     */
    private val drawMatrix = Matrix()
    /**
     * View pixels per SVG unit at the fitted size; both zoom limits are multiples of it.
     */
    private var fitScale = 0f
    /**
     * After the screen has set a viewport, size changes no longer refit the picture.
     */
    private var viewportSet = false
    private var shareHeight = 0f
    private var shareTop = 0
    private var animateOffset = 0f
    /**
     * Only one matrix animation runs at a time; starting another cancels this one where it stands.
     */
    private var matrixAnimator: ValueAnimator? = null
    /**
     * The block highlighted by useHint, until it is painted or the view is reset; -1 means none.
     */
    private var hintId = -1
    private var blinkColorId = -1
    private var blinkAlpha = 0
    private var blinkAnimator: ValueAnimator? = null
    /**
     * Number of leading activeIds shown as painted during the share replay; -1 shows the real
     * state.
     */
    private var shareIndex = -1
    private var shareAnimator: ValueAnimator? = null

    private var touchListener: OnTouchAreaPointListener? = null
    private var offsetListener: OffsetChangeListener? = null

    // time-lapse video, read by VideoCallback
    private val videoMatrix = Matrix()
    /**
     * Video counters that the callback reads and writes through the companion; prepareDrawing
     * resets them.
     */
    private var drawCount = 0
    private var offsetX = 0
    /**
     * Painted blocks added per video frame, at least 1.
     */
    private var stepSize = 1
    private var encoder: VideoEncoder? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Zooms about the fingers' focus point; zoomBy limits the scale.
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true claims the gesture, which GestureDetector needs before it reports the
        // taps, scrolls and flings that follow.
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            touchListener?.onPoint(PointF(e.x, e.y), false)
            paintAt(e.x, e.y, false)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Painting needs one finger and no pinch in progress. Otherwise the scroll pans, and
            // distanceX/Y are negated because they give the previous position minus the new one.
            if (swipePaint && e2.pointerCount == 1 && !scaleDetector.isInProgress) {
                paintAt(e2.x, e2.y, true)
            } else {
                drawMatrix.postTranslate(-distanceX, -distanceY)
                onMatrixChanged()
            }
            touchListener?.onPoint(PointF(e2.x, e2.y), false)
            return true
        }

        // A fling is only reported; the picture does not keep moving.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            touchListener?.onPoint(PointF(e2.x, e2.y), true)
            return true
        }
    })

    // ----- model -----

    fun setSvgEntity(entity: SvgEntity?) {
        svgEntity = entity
        pathMap.clear()
        labelPoints.clear()
        activeIds.clear()
        shader = null
        textureTried = false
        entity?.blockPaths?.forEach { pathMap.put(it.id, it) }
        // Clearing viewportSet lets the new picture fill the view; fitToSize does nothing while
        // the view has no size, and onSizeChanged tries again.
        viewportSet = false
        fitToSize()
        invalidate()
    }

    /** The legacy screen's TemplateInfo. */
    fun setImgInfo(info: Any?) {
        // Must be set before setVideoFileName for that call to read the legacy progress file.
        imgInfo = info
    }

    fun setNewImageInfo(info: BeanResourceRelationTemplateInfo?) {
        relationInfo = info
        // Must run after setSvgEntity, because restorePainted marks only ids found in pathMap.
        val bean = info?.beanTemplateInfo ?: return
        restorePainted(bean.paintPathJson)
        // putAll merges into the maps without clearing them, so entries from earlier calls remain.
        readIntMap(bean.colorListAboutCustomColor)?.let { colorCustom.putAll(it) }
        readIntMap(bean.blockAboutCustomColor)?.let { blockCustom.putAll(it) }
        bean.colorListAboutMaterialNameList?.let { materialNames.putAll(Gson().fromJson<HashMap<Int, String>>(it, object : TypeToken<HashMap<Int, String>>() {}.type)) }
        // Joined into the key that materialFor splits; for example name "silk" and mode 3 give
        // "silk_3".
        allMaterial = if (bean.isApplyToAllMaterial) "${bean.applyToAllMaterialName}_${bean.applyToAllMaterialMode}" else null
        invalidate()
    }

    /**
     * Gson reads the JSON object's keys as Int; null JSON gives null and leaves the maps
     * unchanged.
     */
    private fun readIntMap(json: String?): Map<Int, Int>? =
        json?.let { Gson().fromJson<HashMap<Int, Int>>(it, object : TypeToken<HashMap<Int, Int>>() {}.type) }

    private fun restorePainted(json: String?) {
        if (json.isNullOrEmpty()) return
        val ids: List<Int> = Gson().fromJson(json, object : TypeToken<ArrayList<Int>>() {}.type) ?: return
        // Unknown and already painted ids are skipped: [4, 4, 99] with no block 99 adds 4 once.
        for (id in ids) {
            val w = pathMap.get(id) ?: continue
            if (!w.isPainted) {
                w.isPainted = true
                activeIds.add(id)
            }
        }
        invalidate()
    }

    /** The picture's name, for its files; a legacy template's painted blocks are read here. */
    fun setVideoFileName(name: String?) {
        videoFileName = name
        // Lets the next draw look for the texture under the new name.
        textureTried = false
        val file = progressFile(name ?: return)
        // Only a legacy template, one with imgInfo set, reads painted ids from the file; a missing
        // file changes nothing.
        if (imgInfo != null && file.isFile) restorePainted(file.readText())
    }

    // a texture template's name is the folder its zip unpacked into: its progress goes inside
    private fun progressFile(name: String) = File(context.filesDir, name).let { if (it.isDirectory) File(it, name) else it }

    private fun fileName(): String? = videoFileName

    fun getSelectPathId(): Int = selectPathId

    fun setSelectPathId(id: Int) {
        // Does not request a redraw; the shading changes on the next draw.
        selectPathId = id
    }

    fun setLockCanvas(lock: Boolean) {
        locked = lock
    }

    fun setIsAllowClick(allow: Boolean) {
        allowClick = allow
    }

    /** Whether the user painted since the flag was last cleared. */
    fun isModified(): Boolean = havePaint

    fun setHavePaint(painted: Boolean) {
        havePaint = painted
    }

    fun setIsFinish(finish: Boolean) {
        // a picture finished after painting in this visit counts once more
        if (finish && !finished && havePaint) relationInfo?.beanTemplateInfo?.let { it.finishTimes++ }
        // The view is redrawn without numbers, shading and hint while finished.
        finished = finish
        invalidate()
    }

    fun setFinish(finish: Boolean) = setIsFinish(finish)

    /**
     * At least 1, also when there is no template info.
     */
    fun getFinishTimes(): Int = max(1, relationInfo?.beanTemplateInfo?.finishTimes ?: 1)

    fun setUserSubscription(subscribed: Boolean) {
        userSubscription = subscribed
    }

    fun isWatermarkFree(): Boolean = userSubscription

    fun setIsColorTexture(texture: Boolean) {
        colorTexture = texture
        // Drops the current shader so the next draw searches for the texture again.
        textureTried = false
        shader = null
        invalidate()
    }

    fun setOnTouchAreaPointListener(listener: OnTouchAreaPointListener?) {
        touchListener = listener
    }

    fun setOnViewControlChangeListener(listener: OffsetChangeListener?) {
        offsetListener = listener
    }

    /** Swipe painting on or off. */
    fun setPaintMode(swipe: Boolean, fromUser: Boolean) {
        swipePaint = swipe
    }

    /** Moves the picture back (up = false) or up by px, as scrollBy. */
    fun setPaintMode(up: Boolean, px: Int) = scrollBy(up, px.toFloat())

    /** Drops the swipe strokes of a finished colour. */
    fun removePathPoints(colorId: Int) {
        swipePoints.remove(colorId)
        invalidate()
    }

    // ----- painting -----

    private fun paintAt(x: Float, y: Float, swipe: Boolean): Boolean {
        // Returns whether a block was painted.
        if (locked || finished || !allowClick || previewMode) return false
        val p = floatArrayOf(x, y)
        val inverse = Matrix()
        // A matrix that cannot be inverted, as at scale 0, cannot map the touch back, so the touch
        // is ignored.
        if (!drawMatrix.invert(inverse)) return false
        // Converts view pixels to SVG units: with scale 2 and translation (100, 0), a tap at (300,
        // 50) maps to (100, 25).
        inverse.mapPoints(p)
        // lastOrNull picks the topmost block, because later blocks are drawn over earlier ones.
        val w = svgEntity?.blockPaths?.lastOrNull { it.contains(p[0], p[1]) } ?: return false
        if (w.isPainted || w.colorId != selectPathId) return false
        if (swipe) swipePoints.getOrPut(w.colorId) { ArrayList() }.add(SwipePoint(p[0], p[1]))
        w.isPainted = true
        activeIds.add(w.id)
        havePaint = true
        // Stops highlighting the hint block once it is painted.
        if (hintId == w.id) hintId = -1
        host?.onPathPainted(this, w.colorId)
        invalidate()
        return true
    }

    /** Brings an unpainted block of the selected colour into view, zoomed so it can be tapped. */
    fun useHint() {
        // Takes the first matching block in drawing order; when there is none, or the view has no
        // size, nothing moves.
        val w = svgEntity?.blockPaths?.firstOrNull { !it.isPainted && it.colorId == selectPathId } ?: return
        if (width == 0 || height == 0) return
        hintId = w.id
        val b = w.bounds
        // The scale at which the block's larger side spans a quarter of the view's smaller side: a
        // 1080-wide view and a 30-unit block give 1080/4/30 = 9. The 1f floor prevents division by
        // zero.
        val wanted = min(width, height) / 4f / max(max(b.width(), b.height()), 1f)
        // Never zooms out and never exceeds MAX_ZOOM times fitScale: with fitScale 1.08 the cap is
        // 8.64, so 9 becomes 8.64.
        val s = min(max(currentScale(), wanted), fitScale * MAX_ZOOM)
        val m = Matrix()
        // Moves the block centre to the origin, scales, then moves it to the view centre.
        m.setTranslate(-b.centerX(), -b.centerY())
        m.postScale(s, s)
        m.postTranslate(width / 2f, height / 2f)
        animateTo(m, ANIM_MS)
    }

    fun focusSelectedBlock() = useHint()

    /** Blinks the blocks of a colour, as the finished-colour list does when one is picked. */
    fun animateHint(colorId: Int) {
        // Cancels a running blink. The alpha then goes 0→160→0 twice in 1.2 s and ends at 0, which
        // hides the overlay.
        blinkAnimator?.cancel()
        blinkColorId = colorId
        blinkAnimator = ValueAnimator.ofInt(0, 160, 0, 160, 0).setDuration(1200).apply {
            addUpdateListener {
                blinkAlpha = it.animatedValue as Int
                invalidate()
            }
            start()
        }
    }

    /** Marks the blocks of a colour as the ones the free-colouring popup works on. */
    fun collectMatchingPaths(colorId: Int) {
        matchingIds.clear()
        svgEntity?.blockPaths?.forEach { if (it.colorId == colorId) matchingIds.add(it.id) }
    }

    fun setPreviewMode(preview: Boolean, colorId: Int) {
        previewMode = preview
        previewId = colorId
        // Leaving preview discards that colour's pending choice.
        if (!preview) previewColor.remove(colorId)
        invalidate()
    }

    fun isPreview(): Boolean = previewMode

    /**
     * The free-colouring popup's choice for the colour id: shown at once, kept on confirm, dropped on
     * back. A colour of 0 means the colour's own; a material "None" removes the material. isCustomColor
     * carries the popup's apply-to-all switch: its material then goes on every colour.
     */
    fun applyColor(
        id: Int, isReset: Boolean, newSelectedColor: Int, originalColor: Int, isMaterialReset: Boolean,
        materialName: String?, isCustomColor: Boolean, blendMode: PorterDuff.Mode, isBack: Boolean, isConfirm: Boolean,
    ) {
        // Back without confirm discards only the pending colour; materials chosen meanwhile were
        // stored directly and stay.
        if (isBack && !isConfirm) {
            previewColor.remove(id)
        } else {
            if (isReset) previewColor[id] = newSelectedColor
            // A mode of ordinal 3 with material "silk" gives "silk_3"; "None" or null means no
            // material.
            val material = if (materialName == null || materialName == "None") null else "${materialName}_${blendMode.ordinal}"
            // Every call sets or clears the apply-to-all material, so a call with the switch off
            // ends it.
            allMaterial = if (isCustomColor) material else null
            // A per-colour material changes only when the popup reset it and apply-to-all is off.
            if (isMaterialReset && !isCustomColor) {
                if (material == null) materialNames.remove(id) else materialNames[id] = material
            }
            if (isConfirm) {
                // On confirm the pending colour moves into colorCustom; 0 removes the custom
                // colour so the block's own returns.
                previewColor.remove(id)?.let { if (it == 0) colorCustom.remove(id) else colorCustom[id] = it }
                havePaint = true
            }
        }
        invalidate()
    }

    private fun colorFor(w: SvgPathWrapper): Int {
        // A pending popup colour comes first, and a pending 0 shows the SVG colour even over saved
        // ones. After that the order is per-block colour, colour-wide colour, then the SVG colour.
        previewColor[w.colorId]?.let { return if (it != 0) it else w.color }
        return blockCustom[w.id] ?: colorCustom[w.colorId] ?: w.color
    }

    /**
     * The material of a painted block, as SharePathView draws it: its image from the internal
     * "material" folder, repeated over the picture, with the mode it is composed by.
     */
    private fun materialFor(w: SvgPathWrapper): Pair<Shader, PorterDuff.Mode>? {
        val parts = (allMaterial ?: materialNames[w.colorId] ?: return null).split("_")
        val e = svgEntity ?: return null
        // A key that does not split into exactly two parts, such as a name containing "_", gives
        // no material.
        if (parts.size != 2) return null
        val shader = materialShaders.getOrPut(parts[0]) {
            BitmapFactory.decodeFile(ImageStorageUtils.getInternalPath(context, "material") + "/" + parts[0] + ".jpg")?.let { bmp ->
                BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT).apply {
                    // Stretches the image once over the picture: a 500 px image on a
                    // 1000-unit-wide picture is scaled by 2.
                    setLocalMatrix(Matrix().apply { setScale(e.width.toFloat() / bmp.width, e.height.toFloat() / bmp.height) })
                }
            }
        } ?: return null
        // The number after "_" selects a PorterDuff.Mode by ordinal.
        return Pair(shader, PorterDuff.Mode.values()[parts[1].toInt()])
    }

    // ----- progress -----

    /**
     * Saves the painted state with the progress fraction: into the template info the screen holds
     * (a legacy template's into the file named after it, its info through the host), and the
     * "<name>paint" preview picture.
     */
    fun applyOffset(progress: Float) {
        val json = Gson().toJson(activeIds)
        // State 2 means finished or progress of at least 1; otherwise the state is 1.
        val state = if (finished || progress >= 1f) 2 else 1
        relationInfo?.beanTemplateInfo?.apply {
            paintProgress = progress
            paintPathJson = json
            isApplyToAllMaterial = this@PathProView.allMaterial != null
            // Splits the apply-to-all key back into name and mode for the template info.
            this@PathProView.allMaterial?.split("_")?.let { applyToAllMaterialName = it[0]; applyToAllMaterialMode = it[1].toInt() }
            isPainted = state
            updateTime = System.currentTimeMillis()
        }
        savedProgress = progress
        val name = fileName()
        if (name != null) {
            // Only a legacy template also writes the painted-id JSON to its file.
            if (imgInfo != null) progressFile(name).writeText(json)
            // The preview is rendered without the watermark.
            BitmapSaver.saveBitmapToFile(context, name + "paint", renderToBitmap(true, null))
        }
        host?.onProgressSaved(this)
    }

    fun resetState() {
        matrixAnimator?.cancel()
        // Stops the share replay, so the blocks show as unpainted.
        setShowShareAnim(false)
        svgEntity?.blockPaths?.forEach { it.isPainted = false }
        activeIds.clear()
        swipePoints.clear()
        // Custom colours are cleared, while materials stay.
        colorCustom.clear()
        blockCustom.clear()
        previewColor.clear()
        finished = false
        havePaint = false
        hintId = -1
        // Returns to the fitted place at once, with no animation and no offset report.
        drawMatrix.set(baseMatrix)
        invalidate()
    }

    // ----- viewport -----

    fun getBW(): Float = BW

    /** Legacy form: ratio is the picture's height/width, the view takes it from the entity. */
    fun initViewport(ratio: Float, scale: Float, left: Float, top: Float, width: Float, height: Float, swipe: Boolean) =
        viewport(scale, left, top, width, swipe, true)

    /** zoom multiplies the fitted scale (currentZoom / baseZoom of the screen). */
    fun setupDisplayParams(zoom: Float, scale: Float, left: Float, top: Float, width: Float, height: Float, swipe: Boolean) =
        viewport(scale * zoom, left, top, width, swipe, true)

    /** scale: view pixels per BW units; the picture is centred in [left, left + width] and starts at top. */
    private fun viewport(scale: Float, left: Float, top: Float, width: Float, swipe: Boolean, fromHost: Boolean) {
        val e = svgEntity ?: return
        if (e.width <= 0 || e.height <= 0) return
        // For example, scale 1.08 and a 500-unit-wide picture give 1000/500 × 1.08 = 2.16 px per
        // unit, a picture 1080 px wide.
        fitScale = BW / e.width * scale
        baseMatrix.setTranslate(-e.viewLeft.toFloat(), -e.viewTop.toFloat())
        baseMatrix.postScale(fitScale, fitScale)
        // Centres horizontally in the given span: left 0, width 1080 and scale 1.08 start the
        // picture at (1080 − 1080)/2 = 0.
        baseMatrix.postTranslate(left + (width - BW * scale) / 2f, top)
        // Discards any zoom or pan.
        drawMatrix.set(baseMatrix)
        swipePaint = swipe
        // When the call comes from fitToSize, later size changes keep refitting the picture.
        viewportSet = fromHost
        onMatrixChanged()
    }

    /** Until the screen sets the viewport, the picture fills the view. */
    private fun fitToSize() {
        val e = svgEntity ?: return
        if (viewportSet || width == 0 || height == 0 || e.width <= 0) return
        // The picture's height in BW units: a 500×750 picture is 1500 tall.
        val h = BW * e.height / e.width
        // The largest scale that fits both sides: a 1080×1920 view gives min(1.08, 1.28) = 1.08.
        val scale = min(width / BW, height / h)
        // Centres vertically: (1920 − 1500 × 1.08)/2 = 150 px from the top.
        viewport(scale, 0f, (height - h * scale) / 2f, width.toFloat(), swipePaint, false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToSize()
    }

    private fun currentScale(): Float {
        val v = FloatArray(9)
        drawMatrix.getValues(v)
        // The x scale is the zoom, because these matrices only scale uniformly and translate.
        return v[Matrix.MSCALE_X]
    }

    private fun zoomBy(factor: Float, fx: Float, fy: Float) {
        val e = svgEntity ?: return
        val s = currentScale()
        // For example, minZoom 0.5 and baseZoom 1 allow zooming out to half the fitted size.
        val minScale = fitScale * e.minZoom / e.baseZoom
        // Trims the factor so the result stays in range: at s = 8 with fitScale 1, a pinch of 1.5
        // would reach 12, is cut to 8, and gives f = 1.
        val f = (s * factor).coerceIn(minScale, fitScale * MAX_ZOOM) / s
        drawMatrix.postScale(f, f, fx, fy)
        onMatrixChanged()
    }

    /** Keeps a quarter of the view covered by the picture, reports the offset, redraws. */
    private fun onMatrixChanged() {
        val e = svgEntity ?: return
        if (width == 0 || height == 0) return
        // The picture's SVG bounds, mapped to view pixels.
        val r = RectF(e.viewLeft.toFloat(), e.viewTop.toFloat(), (e.viewLeft + e.width).toFloat(), (e.viewTop + e.height).toFloat())
        drawMatrix.mapRect(r)
        val mx = width / 4f
        val my = height / 4f
        var dx = 0f
        var dy = 0f
        // At least a quarter of the width stays covered: for width 1080, mx is 270, and a left
        // edge at 900 moves by 810 − 900 = −90.
        if (r.left > width - mx) dx = width - mx - r.left else if (r.right < mx) dx = mx - r.right
        if (r.top > height - my) dy = height - my - r.top else if (r.bottom < my) dy = my - r.bottom
        drawMatrix.postTranslate(dx, dy)
        val v = FloatArray(9)
        val b = FloatArray(9)
        drawMatrix.getValues(v)
        baseMatrix.getValues(b)
        val ox = v[Matrix.MTRANS_X] - b[Matrix.MTRANS_X]
        val oy = v[Matrix.MTRANS_Y] - b[Matrix.MTRANS_Y]
        // Counts as moved when the zoom differs from the fitted one by more than 1% or the pan by
        // more than one pixel.
        val moved = Math.abs(v[Matrix.MSCALE_X] / b[Matrix.MSCALE_X] - 1f) > 0.01f || Math.abs(ox) > 1f || Math.abs(oy) > 1f
        offsetListener?.onOffsetChanged(ox, oy, moved)
        invalidate()
    }

    private fun animateTo(target: Matrix, duration: Long) {
        // A new animation starts from wherever the previous one stopped.
        matrixAnimator?.cancel()
        val from = FloatArray(9)
        val to = FloatArray(9)
        drawMatrix.getValues(from)
        target.getValues(to)
        val now = FloatArray(9)
        matrixAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration).apply {
            addUpdateListener {
                val f = it.animatedFraction
                // Interpolates each of the nine values linearly: halfway from scale 1 to 3 gives
                // 2. Every frame still passes through onMatrixChanged's bounds.
                for (i in 0 until 9) now[i] = from[i] + (to[i] - from[i]) * f
                drawMatrix.setValues(now)
                onMatrixChanged()
            }
            start()
        }
    }

    /** Back to the fitted size, as the scale button asks. */
    fun runColorAnimation() = animateTo(baseMatrix, ANIM_MS)

    /** Moves the picture up (or back down) by px, to make room for a popup. */
    fun scrollBy(up: Boolean, px: Float) {
        // Starts from the current matrix, so repeated calls add up.
        val m = Matrix(drawMatrix)
        m.postTranslate(0f, if (up) -px else px)
        animateTo(m, ANIM_MS)
    }

    fun scrollToPath(px: Int) = scrollBy(true, px.toFloat())

    /** The finish: the whole picture back at its fitted place. */
    fun animateFullPath(delay: Long) {
        setShowShareAnim(false)
        hintId = -1
        // delay is used as the length of the animation.
        animateTo(baseMatrix, delay)
    }

    /** The share panel: shareHeight at the bottom, the picture below topOffset and above the panel. */
    fun setShareArea(shareHeight: Float, topOffset: Int) {
        this.shareHeight = shareHeight
        shareTop = topOffset
    }

    fun moveToShareArea() {
        val e = svgEntity ?: return
        if (e.width <= 0 || e.height <= 0) return
        // The height left between shareTop and the panel.
        val availH = height - shareHeight - shareTop
        // For a 1080×1920 view with a 600 panel, top 120 and a 500×750 picture: min(2.16,
        // 1200/750) = 1.6.
        val s = min(width.toFloat() / e.width, availH / e.height)
        val m = Matrix()
        m.setTranslate(-e.viewLeft.toFloat(), -e.viewTop.toFloat())
        m.postScale(s, s)
        // Centres the picture: x = (1080 − 800)/2 = 140, y = 120 + (1200 − 1200)/2 = 120.
        m.postTranslate((width - e.width * s) / 2f, shareTop + (availH - e.height * s) / 2f)
        // The bottom edge: 120 + (1200 + 1200)/2 = 1320.
        animateOffset = shareTop + (availH + e.height * s) / 2f
        animateTo(m, ANIM_MS)
    }

    fun fitToView(shareHeight: Float, top: Int) {
        setShareArea(shareHeight, top)
        moveToShareArea()
    }

    /** Bottom edge of the picture in the share area. */
    fun getAnimateOffset(): Float = animateOffset

    fun refreshDrawing() = invalidate()

    /** Replays the painted blocks one after another. */
    fun setShowShareAnim(show: Boolean) {
        shareAnimator?.cancel()
        shareAnimator = null
        // -1 brings drawing back to the real painted state.
        shareIndex = -1
        if (show && activeIds.isNotEmpty()) {
            // 60 ms per block, capped at 8 s: 50 blocks take 3 s, 200 blocks take 8 s.
            shareAnimator = ValueAnimator.ofInt(0, activeIds.size).setDuration(min(8000L, 60L * activeIds.size)).apply {
                addUpdateListener {
                    shareIndex = it.animatedValue as Int
                    invalidate()
                }
                start()
            }
        }
        invalidate()
    }

    // ----- touch and drawing -----

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch to the views behind.
        if (locked || svgEntity == null) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) host?.onTouched(this)
        // The scale detector sees each event first, so onScroll can tell that a pinch is in
        // progress.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        val e = svgEntity ?: return
        // The texture is looked up on the first draw that the flags allow.
        if ((colorTexture || e.isTextureMode) && !textureTried) loadTexture(e)
        canvas.save()
        canvas.concat(drawMatrix)
        // The current zoom lets outlines and number sizes be measured in screen pixels.
        drawPicture(canvas, e, currentScale(), false)
        canvas.restore()
    }

    private fun drawPicture(canvas: Canvas, e: SvgEntity, scale: Float, export: Boolean) {
        // During the replay only the first shareIndex painted ids count as painted, whatever the
        // blocks' flags say.
        val shown = if (shareIndex >= 0) activeIds.subList(0, min(shareIndex, activeIds.size)).toHashSet() else null
        for (w in e.blockPaths) {
            val painted = shown?.contains(w.id) ?: w.isPainted
            val stage = when {
                painted -> 2
                // Exports and finished pictures never shade the selected colour.
                !export && !finished && w.colorId == selectPathId -> 1
                else -> 0
            }
            drawTexturePath(this, w, fillPaint, canvas, shader, stage, scale)
            if (!painted && !export && w.colorId == blinkColorId && blinkAlpha > 0) {
                highlightPaint.alpha = blinkAlpha
                canvas.drawPath(w.path, highlightPaint)
            }
        }
        // Decoration and line art go over all the blocks.
        drawPreviewLayersOn(this, canvas, linePaint, shader)
        drawLinePathsOn(this, canvas, linePaint)
        if (export || finished) return
        for (w in e.blockPaths) {
            if (w.isPainted) continue
            val b = w.bounds
            val size = min(b.width(), b.height()) * 0.5f
            // Numbers are half the block's smaller side and are skipped below 7 screen px: a
            // 10-unit block at scale 1.2 gives 6 px, so no number.
            if (size * scale < MIN_NUMBER_PX) continue
            val pt = labelPoints.get(w.id) ?: w.labelPoint.also { labelPoints.put(w.id, it) }
            numberPaint.textSize = size
            numberPaint.color = if (w.colorId == selectPathId) Color.BLACK else Color.GRAY
            // Lowers the baseline by a third of the size to centre the digits near the label
            // point.
            canvas.drawText(w.colorId.toString(), pt[0], pt[1] + size / 3f, numberPaint)
        }
        // The hint is drawn last, over the numbers.
        pathMap.get(hintId)?.let {
            highlightPaint.alpha = 120
            canvas.drawPath(it.path, highlightPaint)
        }
    }

    /** Texture mode: the template's picture "<name>.jpg|png" (alone or in its folder) shows through painted blocks. */
    private fun loadTexture(e: SvgEntity) {
        // Marked first, so a missing file is not searched for again on every draw.
        textureTried = true
        val name = fileName() ?: return
        val dir = context.filesDir
        // Search order is jpg in the folder, jpg beside it, then png the same way; the first
        // existing file is used.
        val file = listOf("$name/$name.jpg", "$name.jpg", "$name/$name.png", "$name.png").map { File(dir, it) }.firstOrNull { it.isFile } ?: return
        val bmp = BitmapFactory.decodeFile(file.path) ?: return
        shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply {
                // Stretches the image over the viewbox, then moves it to the viewbox origin so it
                // lines up with the paths.
                setScale(e.width.toFloat() / bmp.width, e.height.toFloat() / bmp.height)
                postTranslate(e.viewLeft.toFloat(), e.viewTop.toFloat())
            })
        }
    }

    private fun drawWatermark(canvas: Canvas) {
        val text = context.applicationInfo.loadLabel(context.packageManager).toString()
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = WATERMARK
            // On a 1024 px wide picture the text is about 41 px high and ends about 31 px from the
            // right and bottom edges.
            textSize = canvas.width * 0.04f
            textAlign = Paint.Align.RIGHT
        }
        canvas.drawText(text, canvas.width * 0.97f, canvas.height - canvas.width * 0.03f, p)
    }

    /** The shared picture: 1024 px wide. */
    val canvasSize: Pair<Int, Int>?
        get() {
            val e = svgEntity ?: return null
            if (e.width <= 0) return null
            // The height keeps the picture's ratio: a 500×750 picture gives 1024×1536.
            return Pair(1024, max(1, 1024 * e.height / e.width))
        }

    /**
     * The picture with the painted blocks in their colours, without selection and numbers, with the
     * watermark unless noWatermark or subscribed, and the activity's mark in its place.
     */
    fun renderToBitmap(noWatermark: Boolean, mask: ActWaterMaskInfoBean?): Bitmap? {
        val e = svgEntity ?: return null
        val size = canvasSize ?: return null
        val bitmap = Bitmap.createBitmap(size.first, size.second, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // 1024 divided by the picture width, for example 2.048 for 500 units.
        val s = size.first.toFloat() / e.width
        canvas.save()
        // Moves the viewbox origin to the bitmap's corner, then scales.
        canvas.translate(-e.viewLeft * s, -e.viewTop * s)
        canvas.scale(s, s)
        drawPicture(canvas, e, s, true)
        canvas.restore()
        if (!noWatermark && !userSubscription) drawWatermark(canvas)
        val b = mask?.bitmap
        val r = mask?.dstRect
        // The mark is stretched into its dstRect over everything, including the watermark.
        if (b != null && r != null) canvas.drawBitmap(b, null, r, null)
        return bitmap
    }

    fun getPaintedBitmap(noWatermark: Boolean, mask: ActWaterMaskInfoBean?): Bitmap? = renderToBitmap(noWatermark, mask)

    /** Records the time-lapse video of the painting (through the host's VideoCallback). */
    fun prepareDrawing() {
        val e = svgEntity ?: return
        val h = host ?: return
        if (e.width <= 0) return
        // Without a name the video is "colorByNumber.mp4".
        val name = (fileName() ?: "colorByNumber") + ".mp4"
        val w = VIDEO_WIDTH
        var vh = w * e.height / e.width
        // The height follows the ratio, rounded up to even: 1000 px wide and a 1000×1001 picture
        // give 1002.
        if (vh % 2 != 0) vh++
        videoMatrix.setTranslate(-e.viewLeft.toFloat(), -e.viewTop.toFloat())
        videoMatrix.postScale(w.toFloat() / e.width, w.toFloat() / e.width)
        drawCount = 0
        offsetX = 0
        // Sets about 8 s of painting at 36 fps: 1000 blocks give 1000/288 = 3 per frame.
        stepSize = max(1, activeIds.size / (VIDEO_FPS * 8))
        // Any running encoder is stopped before a new one is made.
        encoder?.stop()
        val enc = VideoEncoder(h.encodeListener(this, VIDEO_FPS, name), 2)
        enc.setFrameRate(VIDEO_FPS)
        encoder = enc
        // 1000 blocks at 3 per frame give 1000/3/36 + 2 ≈ 11.3 s.
        val seconds = activeIds.size.toFloat() / stepSize / VIDEO_FPS + 2f
        val path = h.filePath(this, name)
        // Encoding runs on its own thread and reports through the host's listener.
        Thread { enc.encode(seconds, w, vh, path) }.start()
    }

    fun release() {
        // After this the view draws only white and ignores touches until setSvgEntity.
        matrixAnimator?.cancel()
        blinkAnimator?.cancel()
        shareAnimator?.cancel()
        encoder?.stop()
        encoder = null
        svgEntity?.release()
        svgEntity = null
        pathMap.clear()
        labelPoints.clear()
        activeIds.clear()
        shader = null
    }

    companion object {
        /**
         * Reference width; viewport scales are pixels per BW unit.
         */
        private const val BW = 1000f
        /**
         * The zoom cap, as a multiple of fitScale.
         */
        private const val MAX_ZOOM = 8f
        private const val ANIM_MS = 300L
        private const val MIN_NUMBER_PX = 7f
        private const val VIDEO_WIDTH = 1000
        private const val VIDEO_FPS = 36
        private const val OUTLINE = 0xFFBDBDBD.toInt()
        private const val SELECTED = 0xFFDDDDDD.toInt()
        private const val HINT = 0xFF9E9E9E.toInt()
        private const val WATERMARK = 0x80808080.toInt()

        /** The screens' side. */
        private val host: Host? = PathProViewHosts

        fun getLogTag(): String = "PathProView"

        fun getPathSource(view: PathProView): SvgEntity? = view.svgEntity
        fun getPathMap(view: PathProView): SparseArray<SvgPathWrapper>? = view.pathMap
        fun getActiveIds(view: PathProView): List<Int> = view.activeIds
        /**
         * The video matrix maps SVG units to frame pixels; it is not drawMatrix.
         */
        fun getViewMatrix(view: PathProView): Matrix = view.videoMatrix
        fun getFillPaint(view: PathProView): Paint = view.fillPaint
        fun getLinePaint(view: PathProView): Paint = view.linePaint
        fun getShader(view: PathProView): Shader? = view.shader
        fun getDrawCount(view: PathProView): Int = view.drawCount
        fun setDrawCount(view: PathProView, count: Int) { view.drawCount = count }
        fun getOffsetX(view: PathProView): Int = view.offsetX
        fun setOffsetX(view: PathProView, offset: Int) { view.offsetX = offset }
        fun getStepSize(view: PathProView): Int = view.stepSize

        fun getScaleX(view: PathProView, matrix: Matrix): Float {
            val v = FloatArray(9)
            matrix.getValues(v)
            return v[Matrix.MSCALE_X]
        }

        /**
         * Draws a block. stage 2: painted, in its colour (the texture in texture mode), composed with
         * its material by the material's mode; 1: unpainted
         * of the selected colour, shaded; 0: unpainted. Unpainted blocks get an outline of one pixel
         * at scaleNow.
         */
        fun drawTexturePath(view: PathProView, p1: SvgPathWrapper, p: Paint, canvas: Canvas, shader: Shader?, stage: Int, scaleNow: Float) {
            p.style = Paint.Style.FILL
            if (stage == 2) {
                p.color = view.colorFor(p1)
                val material = view.materialFor(p1)
                p.shader = if (material == null) shader
                else ComposeShader(shader ?: LinearGradient(0f, 0f, 1f, 1f, p.color, p.color, Shader.TileMode.CLAMP), material.first, material.second)
                canvas.drawPath(p1.path, p)
                // Cleared because the paint is reused for the next block.
                p.shader = null
                return
            }
            if (stage == 1) {
                p.color = SELECTED
                canvas.drawPath(p1.path, p)
            }
            // One screen pixel in SVG units: at scale 2 the stroke is 0.5; the floor prevents
            // division by zero.
            view.outlinePaint.strokeWidth = 1f / max(scaleNow, 0.0001f)
            canvas.drawPath(p1.path, view.outlinePaint)
        }

        /** The decoration shapes, in their colours at the picture's opacity (the texture in texture mode). */
        fun drawPreviewLayersOn(view: PathProView, canvas: Canvas, paint: Paint, shader: Shader?) {
            val e = view.svgEntity ?: return
            val color = paint.color
            for (w in e.texturePaths) {
                if (shader != null) paint.shader = shader
                else paint.color = if (w.color != -1) w.color else Color.BLACK
                // For example, opacity 0.5 gives alpha 127.
                paint.alpha = (255 * e.opacity).toInt().coerceIn(0, 255)
                canvas.drawPath(w.path, paint)
            }
            // Restores the paint, since linePaint is also used for the line art.
            paint.shader = null
            paint.color = color
        }

        fun drawLinePathsOn(view: PathProView, canvas: Canvas, paint: Paint) {
            val e = view.svgEntity ?: return
            val color = paint.color
            for (w in e.linePaths) {
                paint.color = if (w.color != -1) w.color else Color.BLACK
                canvas.drawPath(w.path, paint)
            }
            paint.color = color
        }

        /** What goes over a video frame in frame pixels: the watermark, unless subscribed. */
        fun drawPreviewOn(view: PathProView, canvas: Canvas) {
            if (!view.userSubscription) view.drawWatermark(canvas)
        }
    }
}
