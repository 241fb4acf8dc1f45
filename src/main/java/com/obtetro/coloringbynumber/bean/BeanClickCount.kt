/*
 * Counts save, complete and click events, each starting at zero.
 */
package com.obtetro.coloringbynumber.bean

data class BeanClickCount(
    var save: Int = 0,
    var complete: Int = 0,
    var click: Int = 0
)
