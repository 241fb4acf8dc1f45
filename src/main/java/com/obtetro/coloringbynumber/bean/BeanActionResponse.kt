package com.obtetro.coloringbynumber.bean

/**
 * 用户行为 http响应基础类
 */
data class BeanActionResponse<T>(
    val code: Int,
    val msg: String,
    val records: T
)
