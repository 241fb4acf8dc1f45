/*
 * Builds the weekly-topic screens' data by reading topic categories from the resource database,
 * joining each topic's online extension packages with per-user template info by package id, and
 * publishing the result through LiveData. queryWeeklyTopicHistory runs as a coroutine on
 * Dispatchers.IO and posts one history bean per topic. requestWeeklyTopicPay wraps
 * emitTopicCategory in an Rx Single for a single topic. Both paths apply the same rule to each
 * extension: keep it only if it is not deleted and online, order by sequence descending, take the
 * first resource, and write difficulty, paid and bought flags onto that resource object in place.
 */
package com.obtetro.coloringbynumber.weekly.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.WeeklyTopicHistoryBean
import com.obtetro.coloringbynumber.beanrelation.BeanCategoryRelation
import com.obtetro.coloringbynumber.beanrelation.BeanExtensionCategoryRelation
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.schedule

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import base.BaseViewModel

/**
 * Holds no state besides the two LiveData outputs; each request recomputes its list from the
 * databases.
 */
class WeeklyTopicViewModel : BaseViewModel() {

    /**
     * Always receives a list after a history query, empty when no weekly topics exist.
     */
    val historyLiveData = MutableLiveData<List<WeeklyTopicHistoryBean>>()

    /**
     * Updated only when the requested topic name resolves to a category.
     */
    val topicPayLiveData = MutableLiveData<Pair<BeanCategoryDBM,List<BeanResourceRelationTemplateInfo>>>()

    /**
     * If no relation or category exists for topicName, returns before onSuccess, so nothing is
     * emitted and topicPayLiveData keeps its previous value.
     */
    private fun emitTopicCategory(topicName: String,single: SingleEmitter<Pair<BeanCategoryDBM, List<BeanResourceRelationTemplateInfo>>>) {
        val resourceContentsDao =
            DBDataManager.INSTANCE.getResourceContentsDao()
        val categoryRelation =
            resourceContentsDao.findCategoryRelation(topicName)
        val category = categoryRelation?.category?: return

        val payList = arrayListOf<BeanResourceRelationTemplateInfo>()
        // Sorting happens before filtering, and the filter keeps only extensions whose deleted is
        // 0 and onlineStatus is 1, so null extension categories drop out here.
        val queryList = categoryRelation.extensionCategoryList?.sortedWith(ExtensionSequenceComparator())?.filter { it.extensionCategory?.deleted == 0 && it.extensionCategory?.onlineStatus == 1 }
        if (queryList != null) {
            val packageIds = arrayListOf<String>()
            queryList.forEach {
                it.extensionCategory?.packageId?.let { packageId -> packageIds.add(packageId) }
            }

            // Template info is fetched in one query for all package ids, with the user id argument
            // "0".
            val beanTemplateInfoList = DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPackageIds("0",packageIds)

            // associateBy keeps the last entry for a repeated packageId, so with two rows for
            // package P only the later row is joined.
            val mapByPackageId = beanTemplateInfoList?.associateBy { it.packageId }

            queryList.forEach {

                val beanTemplateInfoDBM = mapByPackageId?.get(it.extensionCategory?.packageId)

                val resList = it.beanBusinessRelation?.resources
                // Extensions with no resources add nothing to payList, so payList can be shorter
                // than queryList.
                if (!resList.isNullOrEmpty()) {
                    val beanResourceTemplateDBM = resList[0]
                    beanResourceTemplateDBM.difficultyStarLevel =
                        it.beanBusinessRelation?.beanBusinessPackageDBM?.difficultyStarLevel
                    // The resource counts as needing purchase only when payTypeDesc equals this
                    // literal exactly.
                    beanResourceTemplateDBM.isCollectionPackageNeedBuy = category.payTypeDesc == "付费"
                    beanResourceTemplateDBM.isBought= category.isBought

                    payList.add(BeanResourceRelationTemplateInfo(beanResourceTemplateDBM,beanTemplateInfoDBM))
                }
            }
        }

        single.onSuccess(Pair(category,payList))
    }

    /**
     * 查询历史 的 topic
     */
    fun queryWeeklyTopicHistory() {

        // Database work runs off the main thread, which is why results go out through postValue.
        viewModelScope.launch (Dispatchers.IO){
            val resourceContentsDao =
                DBDataManager.INSTANCE.getResourceContentsDao()
            val categoryRelationList =
                resourceContentsDao.queryCategoryRelations("WEEKLYTOPICS")
            // Null and empty results both post an empty list so observers are not left waiting.
            if (categoryRelationList == null){
                historyLiveData.postValue(arrayListOf())
                return@launch
            }
            if (categoryRelationList.isEmpty()) {
                historyLiveData.postValue(arrayListOf())
                return@launch
            }

            val categoryRelationSortList =
                categoryRelationList.sortedWith(StartTimeComparator())
            val resultList = arrayListOf<WeeklyTopicHistoryBean>()

            categoryRelationSortList.forEach { beanCategoryRelation ->
                val beanCategoryDBM = beanCategoryRelation.category

                val packageIds = arrayListOf<String>()
                val payList = arrayListOf<BeanResourceRelationTemplateInfo>()
                val queryList = beanCategoryRelation.extensionCategoryList?.sortedWith(ExtensionSequenceQueryComparator())?.filter { it.extensionCategory?.deleted == 0 && it.extensionCategory?.onlineStatus == 1 }
                // Topics without extension categories are left out of the history
                if (queryList == null) return@forEach
                queryList.forEach {
                    it.extensionCategory?.packageId?.let { packageId -> packageIds.add(packageId) }
                }

                // Each topic issues its own template-info query, so the query count grows with the
                // number of topics.
                val beanTemplateInfoList = DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPackageIdsAsync("0",packageIds)
                val mapByPackageId = beanTemplateInfoList?.associateBy { it.packageId }

                queryList.forEach {

                    val beanTemplateInfoDBM = mapByPackageId?.get(it.extensionCategory?.packageId)

                    val resList = it.beanBusinessRelation?.resources
                    if (!resList.isNullOrEmpty()) {
                        val beanResourceTemplateDBM = resList[0]
                        beanResourceTemplateDBM.difficultyStarLevel =
                            it.beanBusinessRelation?.beanBusinessPackageDBM?.difficultyStarLevel
                        beanResourceTemplateDBM.isCollectionPackageNeedBuy = beanCategoryDBM?.payTypeDesc == "付费"
                        // A null category falls back to not bought and, on the line above, to not
                        // needing purchase.
                        beanResourceTemplateDBM.isBought= beanCategoryDBM?.isBought?: false

                        payList.add(BeanResourceRelationTemplateInfo(beanResourceTemplateDBM,beanTemplateInfoDBM))
                    }
                }

                val title = beanCategoryDBM?.defaultText?.let {
                    LanguageUtils.translateSingle(it)
                } ?: "Weekly Topic"
                // When AppInfoPrefs.subStatus is 1 the pro product id is used, otherwise the
                // regular one; a missing id becomes an empty string.
                val androidProductId = (if (AppInfoPrefs.subStatus != 1) beanCategoryDBM?.androidProductId else beanCategoryDBM?.androidProProductId)?:""

                resultList.add(WeeklyTopicHistoryBean(
                    title,
                    beanCategoryDBM?.startDateTimeStamp,
                    payList,
                    beanCategoryDBM?.defaultText?:"",
                    androidProductId,
                    PurchaseUtil.formatPrice("", androidProductId),
                    beanCategoryDBM?.payTypeDesc == "付费",
                    beanCategoryDBM?.isBought?:false,
                    beanCategoryDBM?.id?:""
                ))
            }

            historyLiveData.postValue(resultList)
        }
    }

    /**
     * 请求 某个 topic 的 需要付费的主题
     */
    fun requestWeeklyTopicPay(topicName: String) {
        addDisposable(Single.create { emitter: SingleEmitter<Pair<BeanCategoryDBM,List<BeanResourceRelationTemplateInfo>>> ->
            emitTopicCategory(topicName,emitter)
        }.schedule()
            .subscribe(Consumer {
                // setValue must run on the main thread, so this relies on schedule() delivering
                // results there.
                topicPayLiveData.value = it
            }, IgnoreErrorAction))
    }

    private class StartTimeComparator : Comparator<BeanCategoryRelation> {
        override fun compare(o1: BeanCategoryRelation, o2: BeanCategoryRelation): Int {
            // Arguments are reversed, giving descending order; since compareValues ranks null
            // lowest, timestamps 300, null, 100 sort as 300, 100, null.
            return compareValues(o2.category?.startDateTimeStamp, o1.category?.startDateTimeStamp)
        }
    }

    private class ExtensionSequenceQueryComparator : Comparator<BeanExtensionCategoryRelation> {
        override fun compare(o1: BeanExtensionCategoryRelation, o2: BeanExtensionCategoryRelation): Int {
            // Same descending order with nulls last: sequences 2, null, 5 become 5, 2, null.
            return compareValues(o2.extensionCategory?.sequence, o1.extensionCategory?.sequence)
        }
    }

    private class ExtensionSequenceComparator : Comparator<BeanExtensionCategoryRelation> {
        override fun compare(o1: BeanExtensionCategoryRelation, o2: BeanExtensionCategoryRelation): Int {
            return compareValues(o2.extensionCategory?.sequence, o1.extensionCategory?.sequence)
        }
    }

    /**
     * Errors from the topic query are swallowed, so a failure leaves topicPayLiveData unchanged.
     */
    private object IgnoreErrorAction : Consumer<Throwable> {
        override fun accept(t: Throwable) { }
    }
}
