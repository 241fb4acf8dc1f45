/*
 * Downloads one image by HTTP GET on the IO dispatcher and writes it to path/imgName.jpg.
 * httpGetImage starts a coroutine it does not wait for, which opens the output file, connects, and
 * copies the body in 8192-byte chunks when the status is 200 or 206. Errors are only logged, and
 * the connection and both streams are closed afterwards either way. The connection is built lazily
 * on first use, so a bad URL fails inside the coroutine's try block.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.CommonUtils
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SingleDownloadMaterialThread(
    private val imgUrl: String,
    private val imgName: String,
    private val path: String
) {

    private var outputStream: FileOutputStream? = null
    private var inputStream: InputStream? = null
    private val connection: HttpURLConnection by lazy {
        val url = URL(imgUrl)
        (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            doInput = true
            useCaches = false
            connectTimeout = 3000
            readTimeout = 3000
        }
    }

    fun httpGetImage() {
        AppLogger.log("Net", "path = $path  imageName = $imgName")
        CoroutineScope(Dispatchers.IO).launch {

            // Both stream fields are cleared first so the cleanup at the end closes only what this
            // run opened.
            outputStream = null

            inputStream = null

            try {
                outputStream = FileOutputStream("$path/$imgName.jpg")
                connection.connect()

                val responseCode = connection.responseCode
                if (responseCode == 200 || responseCode == 206) {
                    inputStream = connection.inputStream
                    val buffer = ByteArray(8192) // 创建缓冲区，可根据需要调整大小
                    var bytesRead: Int
                    inputStream?.let {
                        while (it.read(buffer).also { bytesRead = it } != -1) {
                            outputStream?.write(buffer, 0, bytesRead)
                        }
                    }
                    outputStream?.flush()
                }
            } catch (e: Throwable) {
                AppLogger.log("Net", "onFailure ${e.message}")
            }

            // Cleanup sits after the catch, not in a finally; runCatching keeps a failing
            // disconnect from skipping the two closes.
            runCatching { connection.disconnect() }
            CommonUtils.closeQuietly(inputStream)
            CommonUtils.closeQuietly(outputStream)
        }
    }
}
