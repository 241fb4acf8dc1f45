/*
 * Inserts the template's bean info when present, then calls loadTemplateCode on the activity's
 * picId. The insert finishes first because both calls run in the same coroutine, and a null picId
 * throws at the !! assertion.
 */
package com.obtetro.coloringbynumber.activity

import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBUserManager

private suspend fun saveTemplateAndLoad(template: BeanResourceRelationTemplateInfo, activity: ColoringActivity) {
    template.beanTemplateInfo?.let {
        DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(it)
    }
    activity.loadTemplateCode(activity.picId!!)
}
