/*
 * Wraps a nullable category list; the var lets callers replace it.
 */
package com.obtetro.coloringbynumber.bean

data class BeanCategoryList(
    var category: List<BeanCategoryDBM>?
)
