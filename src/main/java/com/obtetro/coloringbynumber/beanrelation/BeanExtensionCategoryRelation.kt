/*
 * Matches an extension category's packageId to a business package id, then loads that package's
 * resources through the nested BeanBusinessRelation.
 */
package com.obtetro.coloringbynumber.beanrelation

import androidx.room.Embedded
import androidx.room.Relation
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM

/**
 * Because the relation is a single object rather than a list, it holds one matching package.
 */
data class BeanExtensionCategoryRelation(
        @Embedded val extensionCategory: BeanExtensionCategoryDBM? = null,
        @Relation(entity = BeanBusinessPackageDBM::class, parentColumn = "packageId", entityColumn = "id")
        val beanBusinessRelation: BeanBusinessRelation? = null
)
