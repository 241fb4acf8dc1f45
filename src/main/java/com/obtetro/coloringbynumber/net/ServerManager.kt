/*
 * Runs the app's network calls on Dispatchers.IO from a singleton. Most suspend functions only
 * switch to the IO dispatcher and hand off to a matching request function. Time calibration and
 * activity-time fetching instead call the API service directly, catch every Throwable and log it.
 * Results reach callers as nullable beans, a Long, booleans or Unit, and activity times are also
 * written into AppInfoPrefs. Nine internal mutexes are declared here, but only actionTimeMutex is
 * locked inside this object.
 */
package com.obtetro.coloringbynumber.net

import android.content.Context
import com.obtetro.coloringbynumber.bean.BeanListProduct
import com.obtetro.coloringbynumber.bean.BeanProduct
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object ServerManager {

    /**
     * Internal visibility lets any code in the same module lock these mutexes.
     */
    internal val bannerMutex = Mutex()
    internal val activityTimeMutex = Mutex()
    internal val languageMutex = Mutex()
    internal val uploadMutex = Mutex()
    internal val actionTimeMutex = Mutex()
    internal val categoryMutex = Mutex()
    internal val voteMutex = Mutex()
    internal val clickMutex = Mutex()
    internal val productMutex = Mutex()

    /**
     * Fire-and-forget: each call starts a new CoroutineScope tied to no lifecycle, so the caller
     * gets no result or error and cannot cancel the work.
     */
    fun saveMaterialImg(list: List<BeanResourceContentsDBM>?) {
        CoroutineScope(Dispatchers.IO).launch {
            saveMaterialImgRequest(list)
        }
    }

    suspend fun uploadFile(file: File, fileName: String) : String? = withContext(Dispatchers.IO) {
        uploadFileRequest(file, fileName)
    }

    suspend fun uploadResource(thumbnailUrl: String, resourceId: String) : BeanProduct? = withContext(Dispatchers.IO) {
        uploadResourceRequest(thumbnailUrl, resourceId)
    }

    /**
     * The return type is inferred from userVoteRequest.
     */
    suspend fun userVote(no: String) = withContext(Dispatchers.IO) {
        userVoteRequest(no)
    }

    suspend fun actionTimeCalibration(): Long? =
        withContext(Dispatchers.IO) {
            // Holding the lock makes overlapping calibrations run one at a time, and returning
            // from inside withLock still releases it.
            actionTimeMutex.withLock {
                try {
                    val response = ApiNew.getApiService().timeCalibration()
                    if (!response.isSuccessful) {
                        // Throwing here sends HTTP failures to the same catch as I/O errors, so
                        // both give null rather than 0.
                        throw RuntimeException("net request fail")
                    }
                    val data = response.body()
                    // records is parsed as a Long: "12345" gives 12345L. Text that is not a number
                    // throws NumberFormatException, which the catch below turns into null.
                    data?.records?.let {
                        if (it.isNotEmpty()) return@withContext it.toLong()
                    }
                    // A null body or empty records gives 0L, which tells "no value" apart from a
                    // failed request (null).
                    return@withContext 0L
                } catch (e: Throwable) {
                    AppLogger.logE("Net", "time calibration net error ${e.message}")
                    return@withContext null
                }
            }
        }

    /**
     * Failures are logged and swallowed. On failure or a null body, the four AppInfoPrefs activity
     * times keep their old values.
     */
    suspend fun activityTime(context: Context) {
        withContext(Dispatchers.IO) {
            try {
                val response = ApiNew.getApiService().activityTime()
                if (!response.isSuccessful) {
                    throw RuntimeException("net request fail")
                }
                val data = response.body()
                // This logs at error level even when the request succeeds.
                AppLogger.logE("Net", "activityTime = $data")
                data?.let {
                    AppInfoPrefs.activityWarmUpTime = it.activityWarmUpTime
                    AppInfoPrefs.activityPublishTime = it.activityPublishTime
                    AppInfoPrefs.activityFinishTime = it.activityFinishTime
                    AppInfoPrefs.activityStartTime = it.activityStartTime
                }
                return@withContext
            } catch (e: Throwable) {
                AppLogger.logE("Net", "activityTime net error ${e.message}")
                return@withContext
            }
        }
    }


    suspend fun businessPackageListByNet() {
        withContext(Dispatchers.IO) {
            businessPackageListByNetRequest()
        }
    }

    suspend fun categoryListByNet() {
        withContext(Dispatchers.IO) {
            categoryListByNetRequest()
        }
    }

    suspend fun clickCommitHotData(biz: String) {
        withContext(Dispatchers.IO) {
            clickCommitHotDataRequest(biz)
        }
    }

    suspend fun extensionCategoryListByNet() {
        withContext(Dispatchers.IO) {
            extensionCategoryListByNetRequest()
        }
    }

    suspend fun hotProduct() : BeanListProduct? {
        return withContext(Dispatchers.IO) {
            hotProductRequest()
        }
    }

    suspend fun languageByNet() {
        withContext(Dispatchers.IO) {
            languageByNetRequest()
        }
    }

    suspend fun newestProduct(no: String? = null, pageSize: String? = null, timeStamp: String? = null) : BeanListProduct? {
        return withContext(Dispatchers.IO) {
            newestProductRequest(no, pageSize, timeStamp)
        }
    }

    suspend fun queryClickResource() : Boolean {
        return withContext(Dispatchers.IO) {
            queryClickResourceRequest()
        }
    }

    suspend fun queryRecommendForYouList(pid: String?) : List<String>? {
        return withContext(Dispatchers.IO) {
            queryRecommendForYouListRequest(pid)
        }
    }

    suspend fun requestBannerInfoList() {
        withContext(Dispatchers.IO) {
            requestBannerInfoListRequest()
        }
    }

    suspend fun rewordProduct() : BeanListProduct? {
        return withContext(Dispatchers.IO) {
            rewordProductRequest()
        }
    }

    /**
     * Reuses the newest-product request with only no set, so pageSize and timeStamp are null.
     */
    suspend fun searchProductById(no: String?) : BeanListProduct? {
        return withContext(Dispatchers.IO) {
            newestProductRequest(no, null, null)
        }
    }

    /**
     * Makes the same request as rewordProduct.
     */
    suspend fun queryWinnerList() : BeanListProduct? {
        return withContext(Dispatchers.IO) {
            rewordProductRequest()
        }
    }

    suspend fun showPaintingButton() : Boolean {
        return withContext(Dispatchers.IO) {
            showPaintingButtonRequest()
        }
    }
}
