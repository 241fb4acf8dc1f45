/*
 * Carries one read-only global setting, the Boolean showPaintingButton, with no default value.
 */
package com.obtetro.coloringbynumber.bean

data class BeanGlobalConfig (
    val showPaintingButton: Boolean
)
