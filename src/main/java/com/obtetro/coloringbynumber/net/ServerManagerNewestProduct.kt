/*
 * Fetches one page of newest products for the given page number, size and timestamp. It stores the
 * response's timestamp in AppInfoPrefs and returns the records, or null after any failure. No
 * mutex is taken, so calls can overlap.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BeanListProduct
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger

internal suspend fun ServerManager.newestProductRequest(no: String?, pageSize: String?, timeStamp: String?): BeanListProduct? {
    try {
        val result = ApiNew.getApiService().newestProduct(
            no = no, pageSize = pageSize, timestamp = timeStamp
        )
        if (result.isSuccessful) {
            val beanActionResponse = result.body()
            val beanListProduct = beanActionResponse?.records
            // 没有时间戳时保存 0
            AppInfoPrefs.activityNewestProductTimeStamp = beanListProduct?.timeStamp?.toLong() ?: 0L
            return beanListProduct
        } else {
            throw RuntimeException("net request fail")
        }
    } catch (e : Throwable) {
        AppLogger.log("Net", "new Product net error ${e.message}")
    }
    // Reached only after a caught failure, such as a non-success status or a bad timestamp.
    return null
}
