package com.obtetro.coloringbynumber.bean

/**
 * 新接口http响应基础类
 */
data class BaseNewResponse<E>(
        val code: Int,
        val msg: String,
        val records: ResponseData<E>
)
