/*
 * Room relation result that embeds one business package row and gathers every resource-contents
 * row whose businessPackageId equals that package's id.
 */
package com.obtetro.coloringbynumber.beanrelation

import androidx.room.Embedded
import androidx.room.Relation
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM

/**
 * Both fields default to null, and resources is empty when no rows match.
 */
data class BeanBusinessRelation(
        @Embedded val beanBusinessPackageDBM: BeanBusinessPackageDBM? = null,
        @Relation(parentColumn = "id",
                entity = BeanResourceContentsDBM::class,
                entityColumn = "businessPackageId")
        val resources: List<BeanResourceContentsDBM>? = null

)
