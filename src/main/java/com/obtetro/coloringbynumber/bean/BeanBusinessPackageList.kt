/*
 * Wraps a nullable business package list; null is distinct from empty.
 */
package com.obtetro.coloringbynumber.bean

data class BeanBusinessPackageList(
    val businessPackage: List<BeanBusinessPackageDBM>?
)
