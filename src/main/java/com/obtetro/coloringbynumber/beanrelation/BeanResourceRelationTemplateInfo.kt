/*
 * Carries one artwork's content row, its completion record and a flag for whether it was
 * long-pressed, all optional and mutable.
 */
package com.obtetro.coloringbynumber.beanrelation

import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM

data class BeanResourceRelationTemplateInfo(
    var beanResourceContents: BeanResourceContentsDBM? = null, //作品信息
    var beanTemplateInfo: BeanTemplateInfoDBM? = null,  //作品完成信息
    var isLongTouch: Boolean = false //是否是长按
)
