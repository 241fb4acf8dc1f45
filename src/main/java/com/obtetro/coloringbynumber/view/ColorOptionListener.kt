/*
 * Declares one callback that receives a batch of option values in a single call, including a
 * nullable string and a blend mode.
 */
package com.obtetro.coloringbynumber.view

import android.graphics.PorterDuff

interface ColorOptionListener {
    fun onOptionsChanged(startCol: Int, fastType: Boolean, startRow: Int, endCol: Int,
                         fullScreen: Boolean, fastShowFinished: Boolean, startTime: String?,
                         endTime: PorterDuff.Mode, exactOver: Boolean, showOneByOne: Boolean)
}
