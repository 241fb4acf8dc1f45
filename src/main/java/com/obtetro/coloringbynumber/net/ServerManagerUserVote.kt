/*
 * Sends a vote for item no with the same timestamp, device id and signature headers as the upload
 * request, and reports true only when the HTTP call succeeds and the body's code is 6000.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.tools.DeviceInfoUtils
import com.obtetro.coloringbynumber.tools.SignatureUtils

suspend fun userVoteRequest(no: String): Boolean {

    try {
        val uuid = DeviceInfoUtils.generateUuid()
        val signMap = mutableMapOf<String, String>()
        val timestamp = System.currentTimeMillis()
        val androidId = DeviceInfoUtils.getAndroidId()
        val sign = SignatureUtils.sign("${uuid}:${timestamp}:${androidId}")
        signMap["timestamp"] = "$timestamp"
        signMap["deviceId"] = androidId
        signMap["signature"] = sign

        val userVoteResponse = ApiNew.getApiService().userVote(
            headers = signMap,
            uuid = uuid,
            no = no
        )
        if (!userVoteResponse.isSuccessful) return false

        val response = userVoteResponse.body() ?: return false
        return response.code == 6000
    } catch (e: Throwable) {
        // Any thrown error becomes false, so callers cannot tell a network failure from a rejected
        // vote.
        return false
    }

}
