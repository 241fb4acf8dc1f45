/*
 * Performs the same category-to-extension join as BeanCategoryRelation, but returns flat extension
 * rows without loading business packages or resources.
 */
package com.obtetro.coloringbynumber.beanrelation

import androidx.room.Embedded
import androidx.room.Relation
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM

/**
 * No entity attribute is needed here because the list element type is the entity itself, and both
 * fields are mutable vars.
 */
data class BeanCategoryRelationExtension(
        @Embedded
        var category: BeanCategoryDBM? = null,
        @Relation(
                parentColumn = "id",
                entityColumn = "categoryId"
        )
        var extensionList: List<BeanExtensionCategoryDBM>? = null
)
