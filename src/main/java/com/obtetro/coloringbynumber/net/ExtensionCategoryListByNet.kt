/*
 * Fetches the extension category list from the server and mirrors it into the local database while
 * holding ServerManager.uploadMutex. It stores the response timestamp in AppInfoPrefs. Each record
 * is then either queued for deletion or given a parsed start-date timestamp and queued for
 * insertion. Any thrown error, including a non-success HTTP status, yields a failed Result that is
 * logged.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BaseNewResponse
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanExtensionCategoryList
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import kotlinx.coroutines.sync.withLock
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Locale

suspend fun extensionCategoryListByNetRequest(): Result<Response<BaseNewResponse<BeanExtensionCategoryList>>> {
    val mutex = ServerManager.uploadMutex
    mutex.withLock {
        return runCatching {
            AppLogger.log("Net", "extension category start")
            // A start date in year-month-day form is parsed in the device's default time zone, so
            // it becomes local midnight of that day in epoch milliseconds.
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val result = ApiNew.getApiService().extensionCategoryList()
            AppLogger.log(
                "Net",
                "extension category result = ${result.isSuccessful}         Thread ${Thread.currentThread()}"
            )
            if (result.isSuccessful) {
                // A successful response with no body still returns success, without touching prefs
                // or the database.
                val body = result.body() ?: return@runCatching result
                AppLogger.log("Net", "extensionCategory timeStamp = ${body.records.timestamp}")
                // Only a non-null timestamp replaces the stored value; otherwise the previous one
                // is kept.
                body.records.timestamp?.let {
                    AppInfoPrefs.timeStampExtensionCategoryList = it.toLong()
                }
                // A null category list also returns success with no database changes.
                val list = body.records.data.extensionCategory ?: return@runCatching result
                AppLogger.log("Net", "extensionCategory get Size = ${list.size}")
                val deletedList = mutableListOf<BeanExtensionCategoryDBM>()

                val insertList = mutableListOf<BeanExtensionCategoryDBM>()

                for (extensionCategoryDBM in list) {

                    // Only a deleted value of exactly 1 marks removal; null or any other value
                    // keeps the record.
                    if (extensionCategoryDBM.deleted != null && extensionCategoryDBM.deleted == 1) {
                        deletedList.add(extensionCategoryDBM)
                    } else {
                        extensionCategoryDBM.startDate?.let {
                            // parse throws ParseException on malformed text, which fails the whole
                            // Result before any database write. Records without a startDate keep
                            // their existing startDateTimeStamp.
                            val date = format.parse(it)
                            date?.let { dateValue ->
                                extensionCategoryDBM.startDateTimeStamp = dateValue.time
                            }
                        }
                        AppLogger.log(
                            "Net",
                            "extensionCategory time  = ${extensionCategoryDBM.startDate}  timeStamp = ${extensionCategoryDBM.startDateTimeStamp}"
                        )
                        insertList.add(extensionCategoryDBM)
                    }
                }
                // Each record lands in exactly one list, and the inserts are applied before the
                // deletes.
                DBDataManager.INSTANCE.getExtensionCategoryDao().apply {
                    insertList(insertList)
                    deleteList(deletedList)
                }
                AppLogger.log(
                    "Net",
                    "extension category success code = ${body.code}  msg = ${body.msg}"
                )
            } else {
                throw RuntimeException("extension category netWork error")
            }
            result
        }.onFailure {
            AppLogger.log("Net", "request fail == ${it.message}")
        }
    }
}
