/*
 * Pairs a color int, white by default, with a selection flag.
 */
package com.obtetro.coloringbynumber.bean

import android.graphics.Color

data class BeanFreeColoringColor(
    var color: Int = Color.WHITE,
    var selected: Boolean = false
)
