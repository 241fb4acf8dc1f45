/*
 * Runs small background jobs and one network upload for the app. Each job is wrapped in an RxJava
 * Single and registered with addDisposable. Most jobs read and write AppInfoPrefs: they reset
 * daily ad counters, restore long-press preview ids into App.instance.recentPaths, and clear the
 * long-press tips state. Only the device info upload reports back, through httpStatusLiveData.
 */
package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.bean.HttpStatueMsgBean
import com.obtetro.coloringbynumber.net.ApiNew
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.DateCompareUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import com.obtetro.coloringbynumber.tools.schedule
import com.obtetro.coloringbynumber.tools.toJsonRequestBody
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserDeviceInfoViewModel : BaseViewModel() {
    /**
     * Holds the result of requestSaveUserDeviceInfo. It is assigned with value, which works
     * because the upload observes on the Android main thread.
     */
    val httpStatusLiveData = MutableLiveData<HttpStatueMsgBean>()

    fun requestInitShowRemoveAdv() {
        addDisposable(Single.create { singleEmitter: SingleEmitter<Boolean> ->
            val mAppInfoPrefs = AppInfoPrefs
            // When CalendarUtils.isSameDay rejects the stored time, the time is stamped to now and
            // the interstitial count is zeroed, so the counter starts again on a new day.
            if (!CalendarUtils.isSameDay(mAppInfoPrefs.removeAdvShowTime)) {
                mAppInfoPrefs.removeAdvShowTime = System.currentTimeMillis()
                mAppInfoPrefs.showInterstitialAdvTimes = 0
            }
            // This always emits true, and the subscriber ignores both the result and any error.
            singleEmitter.onSuccess(true)
        }.schedule().subscribe({
        }) { throwable: Throwable? ->
        })
    }

    fun requestSaveUserDeviceInfo(
        deviceId: String?,
        language: String?,
        zone: String?,
        manufacturer: String?
    ) {
        // If deviceId, language or zone is null or empty, nothing is sent and the LiveData is left
        // unchanged. Manufacturer is optional and is added only when present.
        if (!deviceId.isNullOrEmpty() && !language.isNullOrEmpty() && !zone.isNullOrEmpty()) {
            val map = HashMap<String, String>()
            map["projectId"] = "YOUR_PROJECT_ID"
            map["bundleid"] = "com.painter.coloring.number"
            map["deviceId"] = deviceId // 设备ID
            map["language"] = language // 语言
            map["zone"] = zone // 时区
            if (!manufacturer.isNullOrEmpty()) map["manufacturer"] = manufacturer

            addDisposable(
                ApiNew.getApiService().requestSaveUserDeviceInfo(requestBody = map.toJsonRequestBody())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Success needs both a successful HTTP response and a body code of "6000".
                        // Any other response posts a failure that includes the body msg, which
                        // shows as "null" when there is no body. Thrown errors post the exception
                        // message instead.
                        if (it.isSuccessful && it.body()?.code == "6000") {
                            httpStatusLiveData.value = HttpStatueMsgBean(true, "上报成功")
                            SilentLogger.logDebug(tag, "requestSaveUserDeviceInfo success")
                        }else {
                            httpStatusLiveData.value = HttpStatueMsgBean(false, "上报失败:${it.body()?.msg}")
                        }
                    }) { throwable: Throwable ->
                        httpStatusLiveData.value = HttpStatueMsgBean(false, "上报失败:${throwable.message}")
                        SilentLogger.logDebug(tag, "requestSaveUserDeviceInfo failed ${throwable.message}")
                    }
            )
        }
    }

    // 查询长按预览图资源
    fun requestInitLongPressPreviewData() {
        addDisposable(Single.create { singleEmitter: SingleEmitter<List<String>> ->
            val mAppInfoPrefs = AppInfoPrefs
            val lastPreviewTime = mAppInfoPrefs.longPressPreviewTime
            val result = mutableListOf<String>()
            // On a new day, the stored ids are cleared and an empty list is emitted.
            if (!CalendarUtils.isSameDay(lastPreviewTime)) {
                mAppInfoPrefs.longPressPreviewTime = System.currentTimeMillis()
                mAppInfoPrefs.previewTemplateId = null
            }else {
                val resourceStr = mAppInfoPrefs.previewTemplateId
                if (resourceStr != null) {
                    // An empty stored string still splits into one empty element, so it yields a
                    // list of one "".
                    val resourceList = resourceStr.split(",")
                    // More than three ids keeps only the first two, because the end index of
                    // subList is exclusive. For example, "a,b,c,d" gives [a,b], while "a,b,c"
                    // gives all three.
                    if (resourceList.size > 3) {
                        result.addAll(resourceList.subList(0, 2))
                    }else {
                        result.addAll(resourceList)
                    }
                    singleEmitter.onSuccess(result)
                }
            }
            // A Single accepts only its first onSuccess, so this call counts only when nothing was
            // emitted above.
            singleEmitter.onSuccess(result)
        }.schedule().subscribe({
            // The current contents are replaced, so an empty result clears recentPaths.
            App.instance.recentPaths.clear()
            App.instance.recentPaths.addAll(it)
        }) { throwable: Throwable? ->
        })
    }

    /**
     * Initialize the long-press preview tips state
     * */
    fun requestInitLongPressPreviewTipsData() {
        addDisposable(Single.create { singleEmitter: SingleEmitter<Boolean> ->
            val dao = DBUserManager.getInstance().goodsBoughtDao
            val data = dao.queryGoodsBought("com.paint.ly.colorbynumber.showpic", "com.paint.ly.colorbynumber.showpic")

            // A missing record counts as zero, so the tips check runs when the record is absent or
            // its goodsNum is not positive.
            if ((data?.goodsNum ?: 0) <= 0) {
                val mAppInfoPrefs = AppInfoPrefs
                val lastShowTime = mAppInfoPrefs.lastLongPressPreviewShowTipsTime
                // When DateCompareUtils.isWithinTwoDays rejects the last tips time, that time is
                // reset to 0 and the tips flag is set to false.
                if (!DateCompareUtils.isWithinTwoDays(lastShowTime))  {
                    mAppInfoPrefs.lastLongPressPreviewShowTipsTime = 0L
                    mAppInfoPrefs.longPressPreviewShowTips = false
                }
            }
            singleEmitter.onSuccess(true)
        }.schedule().subscribe({
        }) { throwable: Throwable? ->
        })
    }
}
