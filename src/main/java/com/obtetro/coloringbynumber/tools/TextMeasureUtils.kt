/*
 * Measures strings with a fresh TextPaint on each call at the given text size. One method returns
 * advance width and font line height, the other the pixel bounds of the drawn glyphs.
 */
package com.obtetro.coloringbynumber.tools

import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

object TextMeasureUtils {
    fun measureText(text: String, textSize: Float, typeFace: Typeface = Typeface.DEFAULT): Pair<Float, Float> {
        val textPaint = TextPaint()
        textPaint.textSize = textSize
        textPaint.typeface = typeFace
        val textWidth = textPaint.measureText(text)
        textPaint.fontMetrics.run {
            // Height is bottom minus top of the font metrics, so it depends only on size and
            // typeface; "a" and "Ég" at the same size give the same height.
            return Pair(textWidth, bottom - top)
        }
    }

    /** Width and height of the text's tight bounds, in pixels. */
    fun measureTextBounds(text: String, textSize: Float): Pair<Int, Int> {
        val bounds = Rect()
        // This paint keeps the default typeface, with no typeface parameter as in measureText.
        TextPaint().apply { this.textSize = textSize }.getTextBounds(text, 0, text.length, bounds)
        return Pair(bounds.width(), bounds.height())
    }
}
