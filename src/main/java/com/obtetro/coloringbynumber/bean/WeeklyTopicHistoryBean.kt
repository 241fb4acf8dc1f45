/*
 * Plain data holder for one weekly topic group: category name, optional start timestamp,
 * resource-template list and purchase fields that default to empty strings.
 */
package com.obtetro.coloringbynumber.bean

import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo

/**
 * Only the purchase flags and categoryId can change after construction.
 */
data class WeeklyTopicHistoryBean(
        val showCategoryName: String,
        val startDateTimeStamp: Long?,
        val list: MutableList<BeanResourceRelationTemplateInfo>,
        val defaultText: String = "",
        val productId: String = "",
        val price: String = "",
        var isCollectionPackageNeedBuy: Boolean = false,
        var isBought: Boolean = false,
        var categoryId: String = "",
)
