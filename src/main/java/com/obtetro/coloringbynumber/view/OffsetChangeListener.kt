/*
 * Declares a callback that takes horizontal and vertical speeds plus a drag flag.
 */
package com.obtetro.coloringbynumber.view

interface OffsetChangeListener {
    fun onOffsetChanged(speedX: Float, speedY: Float, isDragEvent: Boolean)
}
