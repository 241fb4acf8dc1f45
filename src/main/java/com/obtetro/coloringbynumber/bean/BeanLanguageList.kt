/*
 * Wraps a list of language entries that stays null when not given.
 */
package com.obtetro.coloringbynumber.bean

data class BeanLanguageList(
    val language: List<BeanLanguageDBM>? = null
)
