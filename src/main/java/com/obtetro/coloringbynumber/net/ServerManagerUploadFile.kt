/*
 * Uploads a local file as one multipart form part through the API service and returns the URL from
 * the response's records, or null. Any thrown error, including the one raised for a non-success
 * HTTP status, is logged and turned into a null result.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.bean.BeanUploadFile
import com.obtetro.coloringbynumber.tools.AppLogger
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

suspend fun uploadFileRequest(file: File, fileName: String): String? {
    try {
        // Sent in the form field "file", with fileName as the file name.
        val filePart = MultipartBody.Part.createFormData(
            "file", fileName, RequestBody.create(
                MediaType.parse("multipart/form-data"), file
            )
        )
        val response = ApiNew.getApiService().uploadFile(body = filePart)

        // A non-2xx status throws here so the catch below logs it and the caller gets null, the
        // same as for a network failure.
        if (!response.isSuccessful) {
            throw RuntimeException("net request fail")
        }

        val beanActionResponse = response.body()

        val beanUploadFile: BeanUploadFile? = beanActionResponse?.records

        // Null when the body, its records or the url is absent.
        return beanUploadFile?.url
    } catch (throwable: Throwable) {
        AppLogger.log(
            "Net",
            "uploadFile net error ${throwable.message}"
        )
        return null
    }
}
