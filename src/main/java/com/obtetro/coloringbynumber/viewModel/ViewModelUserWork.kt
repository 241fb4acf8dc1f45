/*
 * Loads the user's templates filtered by a paint flag, joins each one with its resource content
 * row, and publishes the joined list through templateListLiveData. queryAllTemplateEditInfo
 * observes the template query for the given lifecycle owner. Each non-empty emission goes to
 * queryAllBusinessList, which runs on the IO dispatcher, looks up contents by package id, attaches
 * a difficulty level and posts the result. A null or empty emission posts an empty list instead.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtetro.coloringbynumber.bean.BeanBusinessPackageDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ViewModelUserWork: ViewModel() {

    /**
     * Fixed owner id passed to the painted-by-user query.
     */
    private val ownerId = "0"

    val templateListLiveData: MutableLiveData<List<BeanResourceRelationTemplateInfo>> = MutableLiveData()

    private fun queryAllBusinessList(list: List<BeanTemplateInfoDBM>) {
        viewModelScope.launch(Dispatchers.IO) {
            val packageIds = ArrayList<String>()
            list.forEach { item: BeanTemplateInfoDBM ->
                packageIds.add(item.packageId)
            }
            // A single batched lookup covers all package ids; a null result leaves the map empty,
            // so an empty list is posted.
            val businessList: List<BeanResourceContentsDBM>? = DBDataManager.INSTANCE.getBannerInfoDao().queryByPackageIds(packageIds)
            val valueList = ArrayList<BeanResourceRelationTemplateInfo>()
            val map = LinkedHashMap<String, BeanResourceContentsDBM>()
            businessList?.forEach{ it: BeanResourceContentsDBM ->
                val key = it.businessPackageId ?: it.id
                map[key] = it
            }
            // 和 Template 组合
            list.forEach { it: BeanTemplateInfoDBM ->
                if (map.containsKey(it.packageId)) {
                    val beanResourceContent: BeanResourceContentsDBM? = map[it.packageId]
                    if (beanResourceContent != null) {
                        val businessPackage: BeanBusinessPackageDBM? = DBDataManager.INSTANCE.getBannerInfoDao().queryBusinessPackage(it.packageId)
                        beanResourceContent.difficultyStarLevel = businessPackage?.difficultyStarLevel
                        val relationBean = BeanResourceRelationTemplateInfo(
                            beanResourceContent,
                            it
                        )
                        valueList.add(relationBean)
                    }
                }
            }
            // postValue is needed because this runs off the main thread.
            templateListLiveData.postValue(valueList)
        }
    }

    fun queryAllTemplateEditInfo(isPaint: Int, owner: LifecycleOwner) {
        viewModelScope.launch {
            val data = DBUserManager.getInstance().beanTemplateInfoDao.observePaintedByUser(isPaint, ownerId)
            data.observe(owner) {
                AppLogger.log("ViewModel_UserWork", "query template size = ${it?.size}  Thread = ${Thread.currentThread()}")

                if (!it.isNullOrEmpty()) {
                    queryAllBusinessList(it)
                } else {
                    templateListLiveData.postValue(ArrayList())
                }
            }
        }
    }

}
