/*
 * Registers an uploaded thumbnail URL against a resource id and returns the product the server
 * sends back, or null. A JSON body of thumbnail, uuid and resourceId is built first, then signed
 * headers are made from that same uuid, the current time and the Android id. Every failure, HTTP
 * or thrown, is logged and yields null.
 */
package com.obtetro.coloringbynumber.net

import com.google.gson.Gson
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.DeviceInfoUtils
import com.obtetro.coloringbynumber.tools.SignatureUtils
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun uploadResourceRequest(url: String, resourceId: String): BeanProduct? {
    try {
        val hashMap = mutableMapOf<String, String>()
        val uuid = DeviceInfoUtils.generateUuid()
        hashMap["thumbnail"] = url
        hashMap["uuid"] = uuid
        hashMap["resourceId"] = resourceId

        val gson = Gson().toJson(hashMap)
        AppLogger.log("Net", "gson = $gson")

        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            gson
        )

        val signMap = mutableMapOf<String, String>()

        val timestamp = System.currentTimeMillis()
        val androidId = DeviceInfoUtils.getAndroidId()
        // The signed string joins uuid, timestamp and device id with colons, e.g. "u1:1234:abc";
        // timestamp and device id also go out as headers, so the header values must match the
        // signed ones.
        val sign = SignatureUtils.sign("${uuid}:${timestamp}:${androidId}")
        signMap["timestamp"] = "$timestamp"
        signMap["deviceId"] = androidId
        signMap["signature"] = sign

        val response = ApiNew.getApiService().uploadResource(body = body, headers = signMap)

        if (!response.isSuccessful) {
            throw RuntimeException("net request fail")
        }

        val beanActionResponse = response.body()

        val beanUploadFile: BeanProduct? = beanActionResponse?.records

        return beanUploadFile
    } catch (throwable: Throwable) {
        AppLogger.log(
            "Net",
            "uploadResource net error ${throwable.message}"
        )
        return null
    }
}
