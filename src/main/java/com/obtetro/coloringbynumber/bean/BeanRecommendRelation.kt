/*
 * Pairs a recommendation list with template info, which starts null and can be set later.
 */
package com.obtetro.coloringbynumber.bean

data class BeanRecommendRelation(
    val recommend: BeanRecommendList,
    var templateInfo: BeanTemplateInfoDBM? = null
)
