/*
 * Groups a category with its template list and the display fields for a fixed topic.
 */
package com.obtetro.coloringbynumber.bean

import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo

/**
 * The display fields default to empty text or zero and are mutable.
 */
data class FixedTopicBean(
    val categoryBean: BeanCategoryDBM,
    val list:List<BeanResourceRelationTemplateInfo>,
    var showTitle : String = "",
    var numberOfIssues : Int = 0,
    var productId: String = "",
    var price: String = ""
)
