/*
 * Fetches the reward product records and returns them, or null when the call throws, the response
 * is unsuccessful, or the body is empty.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.tools.AppLogger

internal suspend fun ServerManager.rewordProductRequest() = runCatching {
    ApiNew.getApiService().rewordProduct()
        .let { if (it.isSuccessful) it.body() else throw RuntimeException("net request fail") }
        ?.run {

            records
        }
}.onFailure { AppLogger.logE("Net", "reword Product net error ${it.message}") }.getOrNull()
