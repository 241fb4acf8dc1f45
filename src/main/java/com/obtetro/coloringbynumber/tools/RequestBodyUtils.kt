/*
 * Serializes a string map with Gson into a UTF-8 JSON OkHttp request body.
 */
package com.obtetro.coloringbynumber.tools

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

fun HashMap<String, String>.toJsonRequestBody(): RequestBody {
    return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(this))
}
