/*
 * Holds one watermark item: its bitmap, target rectangle, id, position and URL.
 */
package com.obtetro.coloringbynumber.bean

import android.graphics.Bitmap
import android.graphics.RectF

data class ActWaterMaskInfoBean(
    var bitmap: Bitmap? = null,
    var dstRect: RectF? = null,
    val id: String = "1",
    val position: Int = 0,
    val positionDes: String = "",
    val url: String = "",
    val type: Int = 0,
)
