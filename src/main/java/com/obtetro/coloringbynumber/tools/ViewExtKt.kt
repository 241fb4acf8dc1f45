/*
 * Adds a boolean visibility setter to View.
 */
package com.obtetro.coloringbynumber.tools

import android.view.View

fun View.setVisible(value: Boolean) {
    // false maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
    visibility = if (value) View.VISIBLE else View.GONE
}
