/*
 * Room relation result: a category row embedded with its fields, plus every language row whose
 * defaultText column equals the category's defaultText.
 */
package com.obtetro.coloringbynumber.beanrelation

import androidx.room.Embedded
import androidx.room.Relation

import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanLanguageDBM

data class BeanUserPreferenceRelation(
    @Embedded
    val beanCategoryDBM: BeanCategoryDBM,

    @Relation(
        entity = BeanLanguageDBM::class,
        parentColumn = "defaultText",
        entityColumn = "defaultText"
    )
    var beanLanguageDBM: List<BeanLanguageDBM>? = null
)
