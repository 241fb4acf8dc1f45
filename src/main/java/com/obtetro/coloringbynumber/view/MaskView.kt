/*
 * Draws a main bitmap clipped to a rounded rectangle, optionally overlays a second bitmap in a
 * small top-left triangle, and animates a diagonal wipe that reveals or hides the whole overlay.
 * Callers set the two bitmaps through the image setters, which also set the shared source and
 * destination rects. Both bitmaps must be present and unrecycled before either animation can
 * start. The two ValueAnimators write progress and rebuild animPath on every frame, and onDraw
 * clips the overlay to that path, so what is drawn depends on the animator that ran last.
 * onSizeChanged supplies the size that the wipe spans.
 */
package com.obtetro.coloringbynumber.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.obtetro.coloringbynumber.tools.DimenUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import app.glide.api.TemplateSizes

/**
 * Custom Mask View
 */
open class MaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {

    private var mainBitmap: Bitmap? = null  // Main Map
    private var overlayBitmap: Bitmap? = null   // Mask Map

    private val mPath by lazy {
        Path()
    }

    /**
     * Size that the wipe path spans; the template size is used until onSizeChanged reports the
     * real view size.
     */
    private var viewWidth = TemplateSizes.templateWidth
    private var viewHeight = TemplateSizes.templateHeight

    /**
     * Computed once, from the view size at first access, which happens in the first onDraw that
     * has a main bitmap; later size changes do not update it or the clip path built from it.
     */
    private val mRect by lazy {
        RectF(0f, 0f, width.toFloat(), height.toFloat())
    }

    private val mClipPath by lazy {
        Path().apply {
            addRoundRect(mRect, DimenUtils.dpToPx(8f).toFloat(), DimenUtils.dpToPx(8f).toFloat(), Path.Direction.CW)
        }
    }

    private val paintCustom by lazy {
        Paint().apply {
            isDither = true
            isAntiAlias = true
        }
    }

    /**
     * Both setters always assign equal srcRect and dstRect, so the bitmap's top-left region is
     * drawn unscaled at the view's origin.
     */
    private var srcRect = Rect(0, 0, TemplateSizes.templateWidth, TemplateSizes.templateHeight)
    private var dstRect = Rect(0, 0, TemplateSizes.templateWidth, TemplateSizes.templateHeight)

    private val animPath = Path()
    private var progress = 1f
    /**
     * Sweeps from 0 to 1 in 300 ms; each frame rebuilds animPath as a shape that grows from the
     * top-left corner along the diagonal.
     */
    private val longPressAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300
        addListener(EmptyAnimatorListener())
        addUpdateListener {
            val value = animatedValue
            progress = value as Float
            SilentLogger.logDebug("MaskView", "value  = $value")
            animPath.reset()
            animPath.moveTo(0f, 0f)
            // First half: a triangle whose legs are 2 times value of each side; with a 400x400
            // view and value 0.25, its corners are (0,0), (200,0) and (0,200).
            if (value <= 0.5f) {
                animPath.lineTo(viewWidth * value * 2, 0f)
                animPath.lineTo(0f, viewHeight * value * 2)
            } else if (value < 1f) {
                animPath.lineTo(viewWidth.toFloat(), 0f)
                animPath.lineTo(viewWidth.toFloat(), viewHeight * (value - 0.5f) * 2)
                animPath.lineTo(viewWidth * (value - 0.5f) * 2, viewHeight.toFloat())
                animPath.lineTo(0f, viewHeight.toFloat())
            } else {
                animPath.reset()
                animPath.addRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), Path.Direction.CW)
            }
            invalidate()
        }
    }
    /**
     * Uses the same geometry in reverse, shrinking the shape back toward the top-left corner.
     */
    private val upPressAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 300
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            // Clearing the path at the end makes onDraw skip the animated overlay, since value 0
            // only leaves a degenerate path.
            override fun onAnimationEnd(animator: Animator) {
                animPath.reset()
                invalidate()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
        addUpdateListener {
            val value = animatedValue
            progress = value as Float
            animPath.reset()
            animPath.moveTo(0f, 0f)
            if (value <= 0.5f) {
                animPath.lineTo(viewWidth * value * 2, 0f)
                animPath.lineTo(0f, viewHeight * value * 2)
            } else if (value < 1f) {
                animPath.lineTo(viewWidth.toFloat(), 0f)
                animPath.lineTo(viewWidth.toFloat(), viewHeight * (value - 0.5f) * 2)
                animPath.lineTo(viewWidth * (value - 0.5f) * 2, viewHeight.toFloat())
                animPath.lineTo(0f, viewHeight.toFloat())
            } else {
                animPath.reset()
                animPath.addRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), Path.Direction.CW)
            }
            invalidate()
        }
    }

    private var showLineDraft = true

    /**
     * With mainBitmap null, onDraw returns before drawing anything.
     */
    fun clear() {
        showLineDraft = true
        mainBitmap = null
        overlayBitmap = null
    }

    fun setImageBg(
        drawable: Drawable,
        width: Int = TemplateSizes.itemWidth,
        height: Int = 0
    ) {
        // Only a BitmapDrawable is accepted; any other drawable fails the cast.
        this.mainBitmap = (drawable as BitmapDrawable).bitmap
        // A height of 0 or less gives a square, so width 300 with no height gives 300x300. Both
        // setters overwrite the shared rects, so the last call decides them.
        srcRect = Rect(0, 0, width, if (height <= 0) width else height)
        dstRect = Rect(0, 0, width, if (height <= 0) width else height)
        postInvalidate()
    }

    fun setImageTriangle(
        drawable: Drawable,
        width: Int = TemplateSizes.itemWidth,
        height: Int = 0
    ) {
        this.overlayBitmap = (drawable as BitmapDrawable).bitmap
        srcRect = Rect(0, 0, width, if (height <= 0) width else height)
        dstRect = Rect(0, 0, width, if (height <= 0) width else height)
        postInvalidate()
    }

    /**
     * Diagonal reveal animation of the overlay
     */
    fun startLongPressAnimation(): Boolean {
        if (mainBitmap == null || mainBitmap?.isRecycled == true) {
            return false
        }
        if (overlayBitmap == null || overlayBitmap?.isRecycled == true) {
            return false
        }
        progress = 1f
        longPressAnimator.start()
        return true
    }

    /**
     * Diagonal hide animation of the overlay
     */
    fun startUpPressAnimation(): Boolean {
        if (mainBitmap == null || mainBitmap?.isRecycled == true) {
            return false
        }
        if (overlayBitmap == null || overlayBitmap?.isRecycled == true) {
            return false
        }
        // If the reveal is still running, it is paused and the hide starts from the point the
        // reveal reached, so the shape shrinks from there instead of jumping to full.
        if (longPressAnimator.isRunning) {
            longPressAnimator.pause()
            upPressAnimator.setFloatValues(progress, 0f)
            progress = 1f
        }

        upPressAnimator.start()
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mainBitmap == null || mainBitmap?.isRecycled == true) {
            return
        }

        // The rounded clip applies to the main bitmap and to the triangle overlay until the
        // restore below.
        canvas?.save()
        canvas?.clipPath(mClipPath)
        canvas?.drawBitmap(mainBitmap!!, srcRect, dstRect, null)

        if (overlayBitmap == null || overlayBitmap?.isRecycled == true) {
            return
        }

        // Draw Triangle Area
        if (showLineDraft) {
            // The triangle's legs are one third of the template width, measured from the top-left
            // corner, and it clips inside the rounded rect.
            mPath.moveTo(0f, 0f)
            mPath.lineTo(0f, TemplateSizes.templateWidth / 3f)
            mPath.lineTo(TemplateSizes.templateWidth / 3f, 0f)
            mPath.close()

            canvas?.clipPath(mPath)

            canvas?.drawBitmap(overlayBitmap!!, srcRect, dstRect, paintCustom)
        }

        canvas?.restore()
        // The animated overlay is drawn after the restore, in its own save, so only animPath clips
        // it and the rounded corners do not.
        if (animPath.isEmpty) {
            return
        }
        canvas?.save()
        canvas?.clipPath(animPath)
        canvas?.drawBitmap(overlayBitmap!!, srcRect, dstRect, paintCustom)
        canvas?.restore()
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        this.viewWidth = width
        this.viewHeight = height
    }

    class EmptyAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
        }

        override fun onAnimationCancel(animator: Animator) {

        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    }

    /**
     * Controls whether onDraw shows the small triangle overlay; clear() turns it back on.
     */
    fun setShowLineDraft(showLineDraft: Boolean) {
        this.showLineDraft = showLineDraft
    }
}
