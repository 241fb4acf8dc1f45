/*
 * Generic wrapper pairing a payload of type E with a nullable timestamp string.
 */
package com.obtetro.coloringbynumber.bean

data class ResponseData<E>(
    val data: E,
    val timestamp: String?
)
