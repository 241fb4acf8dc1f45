/*
 * Carries a success flag and an optional message, which is null by default.
 */
package com.obtetro.coloringbynumber.bean

data class HttpStatueMsgBean(
    val success: Boolean,
    val msg: String? = null
)
