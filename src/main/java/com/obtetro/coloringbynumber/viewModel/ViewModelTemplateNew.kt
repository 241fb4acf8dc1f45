/*
 * Builds the paged template list for one library id. It first gathers the package ids linked to
 * that id, then loads matching template-info rows into a map keyed by packageId. Finally it hands
 * the id and map to Repository and caches the resulting flow in viewModelScope. Both fields are
 * reset at the start of every call.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.paging.Repository
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ViewModelTemplateNew : ViewModel() {

    /**
     * Passed as the user argument to queryByUserAndPackageIds.
     */
    private val categoryId = "0"
    private var packageIds = mutableListOf<String>()
    private var templateInfoMap = mutableMapOf<String, BeanTemplateInfoDBM>()

    suspend fun createLibraryData(
        id: String
    ) : Flow<PagingData<BeanResourceRelationTemplateInfo>> {
        return withContext(Dispatchers.IO) {
            // Cleared on every call so ids and rows from an earlier library id do not carry over.
            packageIds.clear()
            templateInfoMap.clear()
            DBDataManager.INSTANCE.getExtensionCategoryDao().getExtensionCategories(id)?.let {
                for (bean in it) {
                    bean.packageId?.let { packageId ->
                        packageIds.add(packageId)
                    }
                }
            }
            // With no package ids the template lookup is skipped and Repository gets the
            // just-cleared, empty map.
            if (packageIds.isEmpty()) {
                return@withContext Repository
                    .getLibraryViewData(id, templateInfoMap).cachedIn(viewModelScope)
            } else {
                DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPackageIds(
                    categoryId, packageIds
                )?.let {
                    if (it.isNotEmpty()) {
                        for (dbm in it) {
                            templateInfoMap[dbm.packageId] = dbm
                        }
                    }
                }

                // cachedIn keeps the paged data for the life of this ViewModel's scope, so
                // collectors that subscribe again share the cached pages instead of reloading.
                return@withContext Repository
                    .getLibraryViewData(id, templateInfoMap).cachedIn(viewModelScope)
            }
        }
    }
}
