/*
 * Builds the data for a coloring app's find page from two local Room databases and one server
 * call, and publishes it through LiveData for the UI to observe. loadPageData starts three
 * separate coroutines on the IO dispatcher: recommended packages grouped into rows of four,
 * previous topics grouped by category and start timestamp, and the newest weekly topic. When
 * homeQuery is true, the previous-topic map is not posted but passed to an Rx Single that turns it
 * into fixedTopics cards. The loads share no mutable state: each builds its own collections and
 * posts once when it finishes. The user's own templates are always looked up under user id "0" and
 * attached to each resource by package id.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.bean.FixedTopicBean
import com.obtetro.coloringbynumber.beanrelation.BeanBusinessRelation
import com.obtetro.coloringbynumber.beanrelation.BeanCategoryRelation
import com.obtetro.coloringbynumber.beanrelation.BeanExtensionCategoryRelation
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.schedule
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import base.BaseViewModel

class ViewModelFindPage : BaseViewModel() {

    private var pageSize = 12
    private val defaultOwnerId = "0"

    private val businessRelationsByPackage =
        LinkedHashMap<String, List<BeanBusinessRelation>>()
    private val templatesByPackage =
        LinkedHashMap<String, List<BeanResourceRelationTemplateInfo>>()
    private val seenPackageIds = LinkedHashSet<String>()
    private val pendingPackageIds = LinkedHashSet<String>()

    private val extensionCategoryRelations = ArrayList<BeanExtensionCategoryRelation>()

    private val recommendRowBuffer = ArrayList<MutableList<BeanResourceRelationTemplateInfo>>()
    private var packageIds: List<String> = ArrayList()
    private val templatesByPackageLiveData =
        MutableLiveData<MutableMap<String, List<BeanResourceRelationTemplateInfo>>>()

    /**
     * Each inner list is one row of up to four recommended items, in the order the server returned
     * the package ids.
     */
    val recommendRows =
        MutableLiveData<MutableList<MutableList<BeanResourceRelationTemplateInfo>>>()

    /**
     * Filled only on the homeQuery path, through requestHomeFixedTopic.
     */
    val fixedTopics =
        MutableLiveData<List<FixedTopicBean>>()

    /**
     * Maps a category to its items grouped by extension start timestamp, with each group sorted by
     * sequence in descending order; posted only when homeQuery is false.
     */
    val previousTopics =
        MutableLiveData<MutableMap<BeanCategoryDBM, MutableMap<Long, MutableList<BeanResourceRelationTemplateInfo>>>>()
    /**
     * Holds at most one entry, the newest weekly category, or an empty map when none is found.
     */
    val weeklyTopics =
        MutableLiveData<MutableMap<BeanCategoryDBM, MutableList<BeanResourceRelationTemplateInfo>>>()

    /** Empties the find page's lists (main thread), so a reload starts from no data. */
    fun clearPageData() {
        recommendRows.value = ArrayList()
        fixedTopics.value = emptyList()
        weeklyTopics.value = mutableMapOf()
    }

    /** Loads every list of the find page; homeQuery as in queryPreviousTopicList. */
    fun loadPageData(homeQuery: Boolean) {
        queryForYouRecommendList()
        queryPreviousTopicList(homeQuery)
        queryWeeklyTopic()
    }

    // 查询 for you 页的推荐列表
    fun queryForYouRecommendList() {
        viewModelScope.launch(Dispatchers.IO) {
            // The id string starts from the saved prefs value, then gains the package id of each
            // of user "0"'s templates with painted state 1 or 2 that is not already found in it,
            // giving comma-separated text such as "a,b" plus "c" becoming "a,b,c".
            var ids: String? = AppInfoPrefs.saveAlreadyShowIdList
            val templateInfoList =
                DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPainted("0", 1).orEmpty() + DBUserManager.getInstance().beanTemplateInfoDao.queryByUserAndPainted("0", 2).orEmpty()
            templateInfoList?.forEach {
                if (ids == null) {
                    ids = it.packageId
                } else {
                    if (!ids!!.contains(it.packageId)) {
                        ids = "$ids,${it.packageId}"
                    }
                }
            }
            // A null server result ends the load with empty rows, so observers still get a value
            // and can clear the list.
            val list = ServerManager.queryRecommendForYouList(ids)
            if (list == null) {
                recommendRows.postValue(ArrayList())
                return@launch
            }
            // Keys each package id to its first resource, with the package's difficulty copied
            // onto it; packages with no business package or no resources get no entry and are
            // dropped in the row loop below.
            val businessRelationList = DBDataManager.INSTANCE
                .getCategoryDao()
                .queryRelations(list)
            var resourceMap: MutableMap<String, BeanResourceContentsDBM>? = null
            businessRelationList?.apply {
                resourceMap = mutableMapOf()
                forEach { br ->
                    if (br.beanBusinessPackageDBM == null) {
                        return@forEach
                    }
                    if (br.resources.isNullOrEmpty()) {
                        return@forEach
                    }
                    resourceMap!![br.beanBusinessPackageDBM!!.id] = br.resources!![0].also {
                        it.difficultyStarLevel =
                            br.beanBusinessPackageDBM?.difficultyStarLevel
                    }
                }
            }
            // The user's saved template for each recommended package; if one package id appears
            // twice, the later row replaces the earlier one.
            val beanTemplateInfoList = DBUserManager.getInstance()
                .beanTemplateInfoDao
                .queryByUserAndPackageIds("0", list)
            var beanTemplateInfoMap: MutableMap<String, BeanTemplateInfoDBM>? = null
            beanTemplateInfoList?.apply {
                beanTemplateInfoMap = mutableMapOf()
                forEach { beanTemplateInfo ->
                    beanTemplateInfoMap!![beanTemplateInfo.packageId] = beanTemplateInfo
                }
            }
            val outList = mutableListOf<MutableList<BeanResourceRelationTemplateInfo>>()
            val innerList = mutableListOf<BeanResourceRelationTemplateInfo>()
            // Keeps the server's order and skips ids with no local resource. Each full group of
            // four is copied into a new list, because innerList is cleared and reused for the next
            // row.
            gotoPoint@ for (key in list) {
                if (resourceMap == null || !resourceMap!!.containsKey(key)) {
                    continue@gotoPoint
                }
                innerList.add(
                    BeanResourceRelationTemplateInfo(
                        resourceMap!![key],
                        if (beanTemplateInfoMap == null || !beanTemplateInfoMap!!.containsKey(
                                key
                            )
                        )
                            null
                        else
                            beanTemplateInfoMap!![key]
                    )
                )
                if (innerList.size == 4) {
                    val newInnerList = mutableListOf<BeanResourceRelationTemplateInfo>()
                    newInnerList.addAll(innerList)
                    outList.add(newInnerList)
                    innerList.clear()
                }
            }

            // A partial last row is kept only when fewer than three full rows exist. For example,
            // 10 matched ids give two full rows plus a third row of 2; 14 ids give three full
            // rows, and the remaining 2 are not shown.
            if (outList.size < 3 && innerList.size > 0) {
                val newInnerList = mutableListOf<BeanResourceRelationTemplateInfo>()
                newInnerList.addAll(innerList)
                outList.add(newInnerList)
                innerList.clear()
            }
            recommendRows.postValue(outList)
        }
    }

    fun queryPreviousTopicList(homeQuery: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null query result ends the coroutine without posting, so previousTopics keeps its
            // last value.
            val resourceContents = DBDataManager.INSTANCE
                .getResourceContentsDao()
                .queryByKey("PREVIOUSTOPICS")
                .takeIf { it != null } ?: return@launch
            val tempCategoryMap =
                mutableMapOf<BeanCategoryDBM, MutableMap<Long, MutableList<BeanResourceRelationTemplateInfo>>>()
            val nowStamp = System.currentTimeMillis()
            // Each entry passes only if its extension category exists, is not deleted and is
            // online, its business package exists, is not deleted and has status "1", and its
            // start time is before now. A null start time counts as 0 and always passes.
            resourceContents.forEach { resourceContent ->
                val list = resourceContent.extensionCategoryList.takeIf { it != null }
                    ?.filter {
                        it.extensionCategory != null
                                && it.extensionCategory.deleted == 0
                                && it.extensionCategory.onlineStatus == 1
                                && !(it.beanBusinessRelation?.beanBusinessPackageDBM == null
                                || it.beanBusinessRelation.beanBusinessPackageDBM.deleted != 0
                                || it.beanBusinessRelation.beanBusinessPackageDBM.status != "1")
                                && (it.extensionCategory.startDateTimeStamp ?: 0) < nowStamp
                    }
                ?: return@forEach
                // The package ids are collected so that the user's templates for the whole
                // category come from one query.
                val packages = mutableListOf<String>()
                list.forEach {
                    it.extensionCategory?.packageId?.also { packageId ->
                        packages.add(packageId)
                    }
                }
                val customReplaceMap = mutableMapOf<String, BeanTemplateInfoDBM>()
                val originCustomList = DBUserManager.getInstance()
                    .beanTemplateInfoDao
                    .queryByUserAndPackageIds("0", packages)
                originCustomList?.forEach { bi ->
                    customReplaceMap[bi.packageId] = bi
                }
                // Entries that share a start timestamp form one group; the timestamp later decides
                // which group is newest on the home path.
                val groupByCreateDate =
                    mutableMapOf<Long, MutableList<BeanExtensionCategoryRelation>>()
                list.forEach {
                    if (it.extensionCategory == null) {
                        return@forEach
                    }
                    groupByCreateDate.getOrPut(it.extensionCategory.startDateTimeStamp) {
                        mutableListOf()
                    }.add(it)
                }
                val finalBeanResourceRelationMap =
                    mutableMapOf<Long, MutableList<BeanResourceRelationTemplateInfo>>()
                // Within each group, entries are ordered by extension sequence from high to low.
                // Entries without a business relation or without resources add nothing.
                groupByCreateDate.forEach { (key, value) ->
                    val finalBeanResourceRelationTemplateInfoList =
                        mutableListOf<BeanResourceRelationTemplateInfo>()
                    value.sortedWith(ExtensionSequenceComparator())
                        .forEach {
                            if (it.beanBusinessRelation == null) {
                                return@forEach
                            }
                            if (it.beanBusinessRelation.resources.isNullOrEmpty()) {
                                return@forEach
                            }
                            // Room hands one resource object to every collection holding the
                            // package, so each collection flags its own copy. The need-buy flag is
                            // set by comparing the category's payTypeDesc with a fixed string, and
                            // the bought state comes from the category, defaulting to false.
                            val resource = it.beanBusinessRelation.resources!![0].copy().also { r ->
                                r.difficultyStarLevel =
                                    it.beanBusinessRelation.beanBusinessPackageDBM?.difficultyStarLevel
                                r.isCollectionPackageNeedBuy =
                                    resourceContent.category?.payTypeDesc == "\u4ed8\u8d39"
                                r.isBought = resourceContent.category?.isBought ?: false
                            }
                            finalBeanResourceRelationTemplateInfoList.add(
                                BeanResourceRelationTemplateInfo(
                                    resource,
                                    if (it.extensionCategory?.packageId == null) null else customReplaceMap[it.extensionCategory?.packageId]
                                )
                            )
                        }
                    finalBeanResourceRelationMap[key] =
                        finalBeanResourceRelationTemplateInfoList
                }

                // Results for a null category are dropped. A category equal to one already in the
                // map replaces its groups.
                if (resourceContent.category != null) {
                    tempCategoryMap[resourceContent.category] = finalBeanResourceRelationMap
                }
            }

            // The home page receives cards in fixedTopics; otherwise the full grouped map goes to
            // previousTopics.
            if (!homeQuery) {
                previousTopics.postValue(
                    tempCategoryMap
                )
            } else {
                requestHomeFixedTopic(tempCategoryMap)
            }
        }
    }

    private fun requestHomeFixedTopic(tempCategoryMap: MutableMap<BeanCategoryDBM, MutableMap<Long, MutableList<BeanResourceRelationTemplateInfo>>>) {
        // Builds one FixedTopicBean per category inside a Single. A category with no groups, or
        // whose groups hold no items, gets no card.
        Single.create<MutableList<FixedTopicBean>> {
            val fixedTopicList = mutableListOf<FixedTopicBean>()
            tempCategoryMap.entries.forEach { entry ->
                val realTimeSortedListLongComparator = entry.value.keys.sortedWith(ReverseLongComparator())
                if (realTimeSortedListLongComparator.isEmpty()) {
                    return@forEach
                }
                val list = mutableListOf<BeanResourceRelationTemplateInfo>()
                // newest group is taken whole and marked new, older groups only fill up to 10 items
                indexLoop@ for (index in 0..realTimeSortedListLongComparator.lastIndex) {
                    if (index == 0) {
                        entry.value[realTimeSortedListLongComparator[index]]?.forEach {
                            it.beanResourceContents?.isNew = true
                            list.add(it)
                        }
                        // For example, with groups of 3 (newest), 5 and 4 items, all 3 newest are
                        // marked new, the 5 bring the total to 8, and 2 of the last group fill it
                        // to 10.
                        if (list.size == 10) {
                            break
                        }
                    } else {
                        val items = entry.value[realTimeSortedListLongComparator[index]] ?: continue
                        for (item in items) {
                            list.add(item)
                            if (list.size == 10) {
                                break@indexLoop
                            }
                        }
                    }
                }
                if (list.isNullOrEmpty()) {
                    return@forEach
                }
                // The count covers every item in all groups of the category, not just the up to 10
                // items shown on the card.
                var realCount = 0
                entry.value.forEach {
                    realCount += it.value.size
                }
                // The pro product id is used only when subStatus is 1. A missing id becomes an
                // empty string.
                var price = (if (AppInfoPrefs.subStatus != 1) {
                    entry.key.androidProductId
                } else {
                    entry.key.androidProProductId
                }) ?: ""
                list.sortedWith(SequenceComparator())
                // The card holds the category, its items, the translated default text, the total
                // count, the chosen product id and that id passed through
                // PurchaseUtil.formatPrice.
                fixedTopicList.add(
                    FixedTopicBean(
                        entry.key,
                        list,
                        LanguageUtils.translate(entry.key.defaultText ?: ""),
                        realCount,
                        price,
                        PurchaseUtil.formatPrice("", price)
                    )
                )
            }
            // One success value is emitted after all categories are processed. The subscription is
            // handed to addDisposable, and the result is written with value in the observer.
            it.onSuccess(fixedTopicList)
        }.schedule().subscribe(
            {
                fixedTopics.value = it
            },
            {
                // errors are ignored
            }
        ).also { addDisposable(it) }
    }

    fun queryWeeklyTopic() {
        viewModelScope.launch(Dispatchers.IO) {
            // 近期查询
            val listNearlyRecently = DBDataManager.INSTANCE.getResourceContentsDao().queryByKeyAndTime("WEEKLYTOPICS")
            if (listNearlyRecently == null) {
                weeklyTopics.postValue(mutableMapOf())
                return@launch
            }
            if (listNearlyRecently.isNullOrEmpty()) {
                weeklyTopics.postValue(mutableMapOf())
                return@launch
            }
            // CategoryComparator puts the latest category start timestamp first, so only the most
            // recently started weekly topic is used.
            val sortedListNearlyRecently = listNearlyRecently.sortedWith(CategoryComparator())
            // 最新的第一个
            val sortedFirstResourceContent = sortedListNearlyRecently.first()
            val packageIds = mutableListOf<String>()
            val tempCategoryMap =
                mutableMapOf<BeanCategoryDBM, MutableList<BeanResourceRelationTemplateInfo>>()
            val finalBeanResourceRelationTemplateInfoList = mutableListOf<BeanResourceRelationTemplateInfo>()
            // Entries are sorted by sequence from high to low, then kept only if not deleted and
            // online. Unlike the previous-topic filter, no package status or start-time check
            // applies here.
            val sortedExtension = sortedFirstResourceContent.extensionCategoryList?.takeIf { it != null }
                ?.sortedWith(WeeklyExtensionSequenceComparator())?.filter { bean ->
                    bean?.extensionCategory != null && bean.extensionCategory.deleted == 0 && bean.extensionCategory.onlineStatus == 1
                }
            if (sortedExtension == null) {
                weeklyTopics.postValue(mutableMapOf())
                return@launch
            }
            sortedExtension.forEach {
                it.extensionCategory?.packageId?.also { packageId ->
                    packageIds.add(packageId)
                }
            }
            val customReplaceMap = mutableMapOf<String, BeanTemplateInfoDBM>()
            val originCustomList = DBUserManager.getInstance()
                .beanTemplateInfoDao
                .queryByUserAndPackageIds("0", packageIds)
            originCustomList?.forEach { bi ->
                customReplaceMap[bi.packageId] = bi
            }

            // The first resource of each package gets its package difficulty, plus the need-buy
            // and bought flags from the newest category. Packages with no resource are skipped.
            sortedExtension.forEach { bean ->
                val first = bean.beanBusinessRelation?.resources?.firstOrNull()?.also { resource ->
                    resource.difficultyStarLevel =
                        bean.beanBusinessRelation?.beanBusinessPackageDBM?.difficultyStarLevel
                    resource.isCollectionPackageNeedBuy = (sortedFirstResourceContent.category?.payTypeDesc == "\u4ed8\u8d39")
                    resource.isBought = (sortedFirstResourceContent.category?.isBought ?: false)
                }
                if (first != null) {
                    finalBeanResourceRelationTemplateInfoList.add(
                        BeanResourceRelationTemplateInfo(
                            first,
                            if (bean.extensionCategory?.packageId == null)
                                null
                            else
                                customReplaceMap[bean.extensionCategory?.packageId]
                        )
                    )
                }
            }
            // A category without defaultText is left out, so an empty map is posted in that case.
            if (sortedFirstResourceContent.category?.defaultText != null) {
                sortedFirstResourceContent.category?.also {
                    tempCategoryMap[it] = finalBeanResourceRelationTemplateInfoList
                }
            }
            weeklyTopics.postValue(
                tempCategoryMap
            )
        }
    }

    /**
     * Orders timestamps from largest to smallest, putting the latest group first.
     */
    class ReverseLongComparator : Comparator<Long> {
        override fun compare(lhs: Long, rhs: Long): Int {
            return compareValues(rhs, lhs)
        }
    }

    /**
     * Orders items by resource sequence from high to low; a missing resource or sequence counts as
     * 0.
     */
    class SequenceComparator : Comparator<BeanResourceRelationTemplateInfo> {
        override fun compare(lhs: BeanResourceRelationTemplateInfo?, rhs: BeanResourceRelationTemplateInfo?): Int {
            return compareValues(rhs?.beanResourceContents?.sequence ?: 0, lhs?.beanResourceContents?.sequence ?: 0)
        }
    }

    /**
     * Orders by extension sequence from high to low. Because compareValues ranks null below any
     * value and the arguments are swapped, entries with a null sequence sort last.
     */
    class ExtensionSequenceComparator : Comparator<BeanExtensionCategoryRelation> {
        override fun compare(lhs: BeanExtensionCategoryRelation?, rhs: BeanExtensionCategoryRelation?): Int {
            return compareValues(rhs?.extensionCategory?.sequence, lhs?.extensionCategory?.sequence)
        }
    }

    /**
     * Orders categories by start timestamp from latest to earliest, with null timestamps last.
     */
    class CategoryComparator : Comparator<BeanCategoryRelation> {
        override fun compare(p1: BeanCategoryRelation?, p2: BeanCategoryRelation?): Int {
            return compareValues(p2?.category?.startDateTimeStamp, p1?.category?.startDateTimeStamp)
        }
    }

    /**
     * Applies the same descending sequence order to the weekly topic's extension list.
     */
    class WeeklyExtensionSequenceComparator : Comparator<BeanExtensionCategoryRelation> {
        override fun compare(lhs: BeanExtensionCategoryRelation?, rhs: BeanExtensionCategoryRelation?): Int {
            return compareValues(rhs?.extensionCategory?.sequence, lhs?.extensionCategory?.sequence)
        }
    }
}
