/*
 * Fetches the hot product list and returns its records. It returns null when the request throws,
 * gets a non-success status, or has no body.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BeanListProduct
import com.obtetro.coloringbynumber.tools.AppLogger

suspend fun hotProductRequest(): BeanListProduct? {
    try {
        val result = ApiNew.getApiService().hotProduct()
        if (result.isSuccessful) {
            return result.body()?.records
        } else {
            throw RuntimeException("net request fail")
        }
    } catch (e: Throwable) {
        AppLogger.log("Net", "hot Product net error ${e.message}")
        return null
    }
}
