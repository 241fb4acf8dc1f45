/*
 * Sends a click statistic for one package to the server as a JSON body while holding
 * ServerManager.voteMutex, so calls that lock the same mutex never overlap. A non-success HTTP
 * status or any thrown error becomes a failed Result and is logged.
 */
package com.obtetro.coloringbynumber.net

import com.google.gson.Gson
import com.obtetro.coloringbynumber.bean.BeanActionResponse
import com.obtetro.coloringbynumber.tools.AppLogger
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

/**
 * @功能:模板点击埋点上传
 */
suspend fun clickCommitHotDataRequest(packageId: String):Result<Response<BeanActionResponse<String>>> {
    val mutex = ServerManager.voteMutex
    mutex.withLock {
        return runCatching {
            // LinkedHashMap keeps insertion order, so the JSON fields are written in exactly this
            // order.
            val map = LinkedHashMap<String, String>()
            map["projectId"] = "1551499880505606146"
            map["resourceId"] = packageId
            map["resourceType"] = "package"
            map["action"] = "click"

            val s = Gson().toJson(map)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                s
            )

            val result = ApiNew.getApiService().saveResourceStatistics(
                body,
            )
            if (result.isSuccessful) {
                AppLogger.log("Net", "clickCommit commit success")
            } else {
                // Throwing here turns an HTTP error status into a failed Result through
                // runCatching.
                throw RuntimeException("net request fail")
            }
            result
        }.onFailure {
            AppLogger.log("Net", "clickCommit net error ${it.message}")
        }
    }
}
