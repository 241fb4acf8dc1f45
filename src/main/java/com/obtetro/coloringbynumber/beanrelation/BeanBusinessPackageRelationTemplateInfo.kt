/*
 * Pairs a business package relation with optional template info, which starts null and can be
 * assigned after creation.
 */
package com.obtetro.coloringbynumber.beanrelation

import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM

data class BeanBusinessPackageRelationTemplateInfo(
        val beanBusinessPackage: BeanBusinessRelation,
        var beanTemplateInfoDBM: BeanTemplateInfoDBM? = null)
