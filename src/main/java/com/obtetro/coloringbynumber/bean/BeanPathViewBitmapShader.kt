/*
 * Bundles a bitmap with its plain and scaled shaders, a name, a blend mode defaulting to SCREEN
 * and a scale flag.
 */
package com.obtetro.coloringbynumber.bean

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.PorterDuff

data class BeanPathViewBitmapShader(
        var bitmap: Bitmap?=null,
        var bitmapShader: BitmapShader?=null,
        var name: String = "",
        var mode: PorterDuff.Mode = PorterDuff.Mode.SCREEN,
        var bitmapScaleShader: BitmapShader?=null,
        var isScale: Boolean = false
)
