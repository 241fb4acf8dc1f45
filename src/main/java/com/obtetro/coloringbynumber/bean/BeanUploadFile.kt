/*
 * Wraps one URL string in an immutable data class compared by value.
 */
package com.obtetro.coloringbynumber.bean

data class BeanUploadFile(val url: String)
