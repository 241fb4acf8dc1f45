/*
 * Inserts the template's bean info through the user database DAO when it is non-null, then calls
 * executeAsync. The insert is awaited before executeAsync runs, and a null picId throws at the !!
 * assertion.
 */
package com.obtetro.coloringbynumber.activity

import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBUserManager

private suspend fun saveTemplateAndLoad(template: BeanResourceRelationTemplateInfo, activity: ColoringActivity) {
    template.beanTemplateInfo?.let {
        DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(it)
    }
    activity.executeAsync(activity.picId!!)
}
