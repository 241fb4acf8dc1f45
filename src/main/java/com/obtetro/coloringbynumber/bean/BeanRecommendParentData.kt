/*
 * Pairs a list of recommendation records with an integer hasNextRecommend flag.
 */
package com.obtetro.coloringbynumber.bean

/**
 * Only list lacks a default; hasNextRecommend starts at 1.
 */
data class BeanRecommendParentData(
    var hasNextRecommend: Int = 1,
    val list: List<BeanRecommendList>
)
