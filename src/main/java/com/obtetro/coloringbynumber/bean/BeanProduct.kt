/*
 * Holds one product record; score and isVote are mutable, so equality and hash codes change when
 * they do.
 */
package com.obtetro.coloringbynumber.bean

data class BeanProduct(
    val thumbnail: String,
    val uuid: String,
    val resourceId: String,
    val no: String,
    val createTime: String,
    val publishTime: String,
    var score: Int,
    var isVote: Boolean = false,
)
