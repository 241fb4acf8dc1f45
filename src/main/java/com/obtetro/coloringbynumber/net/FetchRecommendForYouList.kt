/*
 * Posts a recommendation query and returns the recommended ids, or null on failure. Each returned
 * batch is appended to a comma-joined history of shown ids kept in AppInfoPrefs, and that history
 * is cleared when the server reports that no further recommendations are available.
 */
package com.obtetro.coloringbynumber.net

import com.google.gson.Gson
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType
import okhttp3.RequestBody

internal suspend fun ServerManager.queryRecommendForYouListRequest(idList: String?): List<String>? {
    // Holding clickMutex stops two calls that share it from interleaving their read-modify-write
    // of the stored shown-id history.
    return clickMutex.withLock {
        runCatching {
            val paramsMap = mutableMapOf<String, String>().apply {
                put("projectId", "1551499880505606146")
                put("platform", "android")
                // Optional keys are left out instead of being sent as null, so the JSON carries
                // only the values that are present.
                AppInfoPrefs.saveUserLikeTagId?.let { put("preferenceTag", it) }
                idList?.let { put("idList", it) }
            }
            val json = Gson().toJson(paramsMap)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
            val response = ApiNew.getApiService().fetchRecommendedPackages(body)
            if (!response.isSuccessful) throw RuntimeException("net request fail")

            val data = response.body()?.records?.apply {
                // No further recommendations: start the shown-id history over
                if (hasNextRecommend == 0) AppInfoPrefs.saveAlreadyShowIdList = null
            }
            data?.let { listData ->
                val idList = listData.list.map { it.id }
                // Turns the list into a bare comma list: ids [12, 34] print as "[12, 34]" and
                // become "12,34".
                var showIdList =
                    idList.toString().replace("[", "").replace("]", "").replace(" ", "")
                AppLogger.logE("Net", "showIdList = $showIdList")
                // The reset above runs first, so a batch with hasNextRecommend == 0 becomes the
                // only entry in the new history.
                if (AppInfoPrefs.saveAlreadyShowIdList == null) {
                    AppInfoPrefs.saveAlreadyShowIdList = showIdList
                } else {
                    AppInfoPrefs.saveAlreadyShowIdList += ",$showIdList"
                }
                AppLogger.logE("Net", "cur Show Id = $idList")
                AppLogger.logE("Net", "already show Id = ${AppInfoPrefs.saveAlreadyShowIdList}")
                idList
            }
        }.onFailure {
            AppLogger.logE("Net", "Recommend net error ${it.message}")
        }.getOrNull()
    }
}
