/*
 * Paint supplier: each invoke builds a new Paint whose text size is 14dp converted to pixels by
 * DimenUtils.
 */
package com.obtetro.coloringbynumber.activity

import android.graphics.Paint

import com.obtetro.coloringbynumber.tools.DimenUtils

private object MeasureTextPaint : Function0<Paint> {
    override fun invoke(): Paint {
        return Paint().apply { textSize = DimenUtils.dpToPx(14f).toFloat() }
    }
}
