/*
 * Each call returns ViewConfiguration's scaled touch slop for the context; a null context throws.
 */
package com.obtetro.coloringbynumber.view

import android.content.Context
import android.view.ViewConfiguration

internal class TouchSlop(private val context: Context?) : () -> Int {

    override fun invoke(): Int {
        return ViewConfiguration.get(context!!).scaledTouchSlop
    }

}
