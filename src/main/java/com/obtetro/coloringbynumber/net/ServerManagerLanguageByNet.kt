/*
 * Fetches the language list, applies it to the local language table, stores the server's timestamp
 * and returns the raw response, or null on any failure. Every throw from the network, the status
 * check or the DAO lands in the same catch, which logs and returns null. The timestamp is stored
 * before the rows are written, so a database failure still leaves the new timestamp saved.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BaseNewResponse
import com.obtetro.coloringbynumber.bean.BeanLanguageDBM
import com.obtetro.coloringbynumber.bean.BeanLanguageList
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import kotlinx.coroutines.sync.withLock
import retrofit2.Response

/**
 * 获取语言数据
 * @return 语言列表的网络响应，失败时返回 null
 */
internal suspend fun ServerManager.languageByNetRequest(): Response<BaseNewResponse<BeanLanguageList>>? {
    // The mutex lets only one language refresh run at a time, so the inserts and deletes of two
    // responses never interleave.
    languageMutex.withLock {
        try {
            AppLogger.log("Net", "language start")
            // Both durations in the later log line are measured from this moment.
            val startTime = System.currentTimeMillis()
            val result =
                        ApiNew.getApiService().languageList()
            AppLogger.log("Net", "language result = ${result.isSuccessful}      Thread ${Thread.currentThread()}")
            if (result.isSuccessful) { // 网络请求状态码成功
                val response = result.body()
                if (response != null) {
                    AppLogger.log("Net", "language timeStamp = ${response.records.timestamp}")
                    // 保存时间戳
                    response.records.timestamp?.let {
                        AppInfoPrefs.timeStampLanguageList = it.toLong()
                    }
                    // 保存数据到数据库
                    val data = response.records.data
                    // Taken once the response is back, so netTime minus startTime is the request
                    // time, and the later saveTime counts both request and database work.
                    val netTime = System.currentTimeMillis()
                    // A null language list skips the database entirely. The timestamp above has
                    // already been saved at that point.
                    data.language?.let {
                        val listInsert = mutableListOf<BeanLanguageDBM>()
                        val listDelete = mutableListOf<BeanLanguageDBM>()
                        // The loop variable shadows the list's it, so inside the loop it is one
                        // language row.
                        for (it in it) {
                            // Only deleted equal to 1 removes a row; null or any other value is
                            // inserted.
                            if (it.deleted != null && it.deleted == 1) {
                                listDelete.add(it)
                            } else {
                                listInsert.add(it)
                            }
                        }
                        val languageDao = DBDataManager.INSTANCE.getLanguageDao()
                        languageDao.insert(listInsert)
                        languageDao.delete(listDelete)
                    }
                    AppLogger.log("Net", "Language success netTime = ${netTime - startTime}  saveTime = ${System.currentTimeMillis() - startTime}")
                    // ---------[保存数据到数据库]------------
                    AppLogger.log("Net", "Language success code = ${response.code} msg = ${response.msg}")
                }
                // Returned even when the body is null, so a non-null result does not promise any
                // saved data.
                return result
            } else { // 网络请求状态码失败
                // This is caught below like any other failure, database errors included, and the
                // caller gets null.
                throw RuntimeException("language network error")
            }
        } catch (e: Throwable) {
            AppLogger.log("Net", "request fail == ${e.message}")
            // Null covers every kind of failure, so the caller cannot tell a network error from a
            // database one.
            return null
        }
    }

}
