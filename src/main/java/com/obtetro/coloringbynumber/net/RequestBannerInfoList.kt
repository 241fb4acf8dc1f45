/*
 * Downloads the activity banner list under categoryMutex, converts each banner's start and end
 * dates to millis, and inserts the banners through the business package DAO. The server timestamp,
 * when present, is saved to AppInfoPrefs.
 */
package com.obtetro.coloringbynumber.net

import android.util.Log
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.DateParseUtils
import kotlinx.coroutines.sync.withLock

internal suspend fun  ServerManager.requestBannerInfoListRequest() = categoryMutex.withLock {
    runCatching {
        val response = ApiNew.getApiService().requestActBannerInfoList()
        if (!response.isSuccessful) throw RuntimeException("business netWork error")
        response.body()?.let {
            val result = it.records.data
            // An empty banner list leaves both the stored timestamp and the database unchanged.
            if (result.extensionBanner.isNotEmpty()) {
                it.records.timestamp?.let { timestamp ->
                    AppInfoPrefs.timeStampBannerInfoList = timestamp.toLong()
                }

                // 解析并设置时间戳
                result.extensionBanner.forEach { banner ->
                    banner.startTime = DateParseUtils.parseDateToMillis(banner.startDate)
                    // startTime and endTime are filled in before insertion, so the inserted rows
                    // hold millis parsed from the date strings.
                    banner.endTime = DateParseUtils.parseDateToMillis(banner.endDate)
                }

                // 插入Banner数据
                DBDataManager.INSTANCE.apply {
                    getBusinessPackageDao().insertAll(result.extensionBanner)
                }
            }
        }
    }.onFailure {
        // Failures are only logged. The caller gets the failed Result back instead of an
        // exception.
        Log.e("ServerManager", "request fail == ${it.message}")
    }
}
