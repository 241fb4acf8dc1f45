package com.obtetro.coloringbynumber.database

/**
 * Reply of the user-info endpoints: code "6000" means success, msg says why not.
 */
data class BaseResponse<T>(
    val code: String?,
    val msg: String?
)
