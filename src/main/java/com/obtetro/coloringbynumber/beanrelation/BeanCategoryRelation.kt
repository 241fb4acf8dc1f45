/*
 * Loads a category with its extension categories matched on categoryId, each expanded into its
 * business package and resources, giving three nested Room levels.
 */
package com.obtetro.coloringbynumber.beanrelation

import androidx.room.Embedded
import androidx.room.Relation
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM

/**
 * The entity attribute is required because the list elements are wrapper classes, not the entity
 * table itself.
 */
data class BeanCategoryRelation(
        @Embedded
        val category: BeanCategoryDBM? = null,
        @Relation(
                parentColumn = "id",
                entityColumn = "categoryId",
                entity = BeanExtensionCategoryDBM::class
        )
        val extensionCategoryList: MutableList<BeanExtensionCategoryRelation>? = null
)
