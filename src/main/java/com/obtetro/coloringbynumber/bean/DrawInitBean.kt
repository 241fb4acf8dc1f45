/*
 * Bundles the inputs for starting a drawing: template info, difficulty level and the
 * collect-package purchase flag.
 */
package com.obtetro.coloringbynumber.bean

import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo

data class DrawInitBean(
    val bean: BeanResourceRelationTemplateInfo? = null,
    val drawDiffLevel: Int,
    val isBoughtCollectPackage: Boolean
)
