/*
 * Holds a required mutable product list plus an optional timestamp string.
 */
package com.obtetro.coloringbynumber.bean

data class BeanListProduct (
        var list: MutableList<BeanProduct>,
        var timeStamp: String? = null
)
