/*
 * Runs under categoryMutex, so two category refreshes never write to the database at the same
 * time. Every throw inside runCatching skips all the steps after it, whether it comes from a
 * non-success status, date parsing or a DAO call.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.DateParseUtils
import kotlinx.coroutines.sync.withLock

/**
 * 获取分类数据: stores the categories changed since the last request (deleted == 1 removes one)
 * and the server's timestamp. Failures are only logged and leave the stored data as it was.
 */
internal suspend fun ServerManager.categoryListByNetRequest() = categoryMutex.withLock {
    runCatching {
        val result = ApiNew.getApiService().categoryList()
        if (!result.isSuccessful) throw RuntimeException("category netWork error")
        // A null body ends the block quietly, with nothing saved and no log line.
        val body = result.body() ?: return@runCatching
        val list = body.records.data?.category
        // A response without a category list still has its timestamp stored below.
        if (list != null) {
            val (deletedList, insertList) = list.partition { it.deleted == 1 }
            for (category in insertList) {
                category.startDateTimeStamp = DateParseUtils.parseDateToMillis(category.startDate)
                category.endDateTimeStamp = DateParseUtils.parseDateToMillis(category.endDate)
            }
            DBDataManager.INSTANCE.getCategoryDao().apply {
                insertList(insertList)
                deleteList(deletedList)
            }
        }
        // This runs only after the insert and delete calls have returned. A failed database write
        // therefore leaves the old timestamp in place.
        body.records.timestamp?.let { AppInfoPrefs.timeStampCategoryList = it.toLong() }
        AppLogger.log("Net", "category success code = ${body.code}  msg = ${body.msg}")
    }.onFailure {
        AppLogger.log("Net", "request fail == ${it.message}")
    }
}
