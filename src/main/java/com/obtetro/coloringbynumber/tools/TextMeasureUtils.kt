package com.obtetro.coloringbynumber.tools

import android.graphics.Typeface
import android.text.TextPaint

/**
 * Returns width and height. The height runs from the font's top to its bottom metric, so it covers
 * the full glyph extent.
 */
fun measureText(text: String, textSize: Float, typeFace: Typeface = Typeface.DEFAULT): Pair<Float, Float> {
    val textPaint = TextPaint()
    textPaint.textSize = textSize
    textPaint.typeface = typeFace
    val textWidth = textPaint.measureText(text)
    textPaint.fontMetrics.run {
        return Pair(textWidth, bottom - top)
    }
}
