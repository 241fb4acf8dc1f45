/*
 * Builds the two lists for the new and hot topic page from the resource database and posts them to
 * LiveData for the UI. Each query runs on an IO coroutine. It reads packages, collects their ids,
 * and looks up template-info rows for user "0" with those ids. It then pairs each package's first
 * resource with its template row, or with null when there is none. The previous/weekly flow works
 * in two steps: queryPreviousTopicList gathers package ids and passes them to
 * queryPackageAboutNewList, whose result goes to newPackageLiveData.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.DateParseUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewModelNewHotPage : ViewModel() {

    /**
     * Cleared and refilled on each run of queryPackageAboutNewList, then used as the id list for
     * the template-info lookup.
     */
    private val newPackageIds = mutableListOf<String>()						// 最新模板包ids
    /**
     * Same role as newPackageIds, but filled by queryHotTopicList.
     */
    private val hotPackageIds = mutableListOf<String>()						// hot模板包ids

    /**
     * Written with postValue from IO coroutines, and only when the built list is non-empty, so
     * observers keep the last list when a query yields nothing.
     */
    private val newPackageLiveData = MutableLiveData<List<BeanResourceRelationTemplateInfo>>()
    private val hotTopicLiveData = MutableLiveData<List<BeanResourceRelationTemplateInfo>>()

    fun getHotTopicLiveData() : MutableLiveData<List<BeanResourceRelationTemplateInfo>>{
        return hotTopicLiveData
    }

    fun getNewPackageLiveData() : MutableLiveData<List<BeanResourceRelationTemplateInfo>>{
        return newPackageLiveData
    }

    /**
     * Reads at most 50 packages for the given ids and posts one entry per package that has
     * resources; returns silently if the DAO gives null.
     */
    private fun queryPackageAboutNewList(list: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            val packageList = DBDataManager.INSTANCE.getCategoryDao().getBusinessPackages(list, 50)
                ?: return@launch
            newPackageIds.clear()
            for (beanPackage in packageList) {
                beanPackage.beanBusinessPackageDBM?.let {beanBusinessPackageDBM ->
                    newPackageIds.add(beanBusinessPackageDBM.id)
                }
            }
            // The same "0" user argument is used in every template lookup here and in
            // ViewModelTemplateNew.
            val tempInfoList = DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPackageIds("0", newPackageIds)
            val tempMapPackageId = mutableMapOf<String, BeanTemplateInfoDBM?>()
            tempInfoList?.run {
                for (tempDBM in this) {
                    // Keyed by packageId; if two rows share a packageId, the later one overwrites
                    // the earlier.
                    tempMapPackageId[tempDBM.packageId] = tempDBM
                }
            }
            val resultList = arrayListOf<BeanResourceRelationTemplateInfo>()
            for (item in packageList) {
                // Packages with null or empty resources are skipped, so the result can be shorter
                // than packageList.
                if (!item.resources.isNullOrEmpty()) {
                    resultList.add(
                        BeanResourceRelationTemplateInfo(
                            item.resources !![0].apply {
                              // apply changes the first resource object itself before it is
                              // wrapped, copying activeDate (parsed to millis) and the star level
                              // from its package.
                              this.activeDate = DateParseUtils.parseDateToMillis(item.beanBusinessPackageDBM?.activeDate)
                              this.difficultyStarLevel = item.beanBusinessPackageDBM?.difficultyStarLevel },
                            if (tempMapPackageId.containsKey(item.beanBusinessPackageDBM?.id))
                                tempMapPackageId[item.beanBusinessPackageDBM?.id] else null))
                }
            }

            // An empty result leaves newPackageLiveData unchanged rather than posting an empty
            // list.
            if (resultList.isNotEmpty()) {
                newPackageLiveData.postValue(resultList)
            }
        }
    }

    fun queryHotTopicList() {
        viewModelScope.launch(Dispatchers.IO) {
            // Takes no id list, only the limit of 50; null from the DAO ends the coroutine without
            // posting.
            val packageList = DBDataManager.INSTANCE.getCategoryDao().getBusinessPackages(50)
                ?: return@launch
            hotPackageIds.clear()
            for (beanPackage in packageList) {
                beanPackage.beanBusinessPackageDBM?.let {beanBusinessPackageDBM ->
                    hotPackageIds.add(beanBusinessPackageDBM.id)
                }
            }
            val tempInfoList = DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPackageIds("0", hotPackageIds)
            val tempMapPackageId = mutableMapOf<String, BeanTemplateInfoDBM?>()
            tempInfoList?.run {
                for (tempDBM in this) {
                    tempMapPackageId[tempDBM.packageId] = tempDBM
                }
            }
            val resultList = arrayListOf<BeanResourceRelationTemplateInfo>()
            for (item in packageList) {
                if (!item.resources.isNullOrEmpty()) {
                    resultList.add(
                        BeanResourceRelationTemplateInfo(
                            item.resources !![0].apply { this.difficultyStarLevel = item.beanBusinessPackageDBM?.difficultyStarLevel },
                            if (tempMapPackageId.containsKey(item.beanBusinessPackageDBM?.id))
                                tempMapPackageId[item.beanBusinessPackageDBM?.id] else null))
                }
            }

            if (resultList.isNotEmpty()) {
                hotTopicLiveData.postValue(resultList)
            }
        }
    }

    fun queryPreviousTopicList() {
        viewModelScope.launch(Dispatchers.IO) {
            // Extension lists with these two names supply the package ids for the new list.
            val listName = mutableListOf("PREVIOUSTOPICS", "WEEKLYTOPICS")
            val list: MutableList<String> = ArrayList()
            val beanCategoryRelationExtensionList =
                DBDataManager.INSTANCE.getResourceContentsDao().getExtensionLists(listName)
            beanCategoryRelationExtensionList?.let {
                for (beanCategoryRelationExtension in beanCategoryRelationExtensionList) {
                    // Entries with a null extensionList or a null packageId add nothing; duplicate
                    // ids are kept as they come, e.g. lists giving A, B, A pass on A, B, A.
                    beanCategoryRelationExtension.extensionList?.run {
                        for (bean in this) {
                            bean.packageId?.let { packageId ->
                                list.add(packageId)
                            }
                        }
                    }
                }
            }

            // Starts a second IO coroutine and returns at once; the result arrives only through
            // newPackageLiveData.
            queryPackageAboutNewList(list)
        }
    }
}
