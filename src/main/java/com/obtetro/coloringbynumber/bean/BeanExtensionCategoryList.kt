/*
 * Wraps an optional list of extension-category rows in one object.
 */
package com.obtetro.coloringbynumber.bean

data class BeanExtensionCategoryList(var extensionCategory: List<BeanExtensionCategoryDBM>? = null)
