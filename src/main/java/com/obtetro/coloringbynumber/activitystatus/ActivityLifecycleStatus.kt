/*
 * Detects when the app comes to the foreground and then starts a batch of background server
 * requests. The started-activity count and the backStage flag are shared between the lifecycle
 * callbacks. Together they decide when initNetData runs. initNetData starts separate coroutines on
 * the IO dispatcher. Some of them read and write award fields in AppInfoPrefs. The award status
 * moves from -1 to 1, 2 or 3 depending on the saved product's rank, then to 4 once its deadline
 * has passed, and back to 0 when it misses the list, the request fails or a server time is later
 * than the deadline.
 */
package com.obtetro.coloringbynumber.activitystatus

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger
import com.obtetro.coloringbynumber.tools.DateStringUtils
import com.obtetro.coloringbynumber.tools.SilentLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityLifecycleStatus : Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started and not yet stopped, so zero means nothing is visible.
     */
    private var activityCount = 0
    /**
     * Starts as true so the very first resume after launch also triggers the fetch.
     */
    private var backStage = true

    companion object {}

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        SilentLogger.logDebug("ActivityLifecycleStatus","onActivityStarted = ${activity::class.simpleName}")
        activityCount++
    }
    override fun onActivityResumed(activity: Activity) {
        AppLogger.log("ActivityLifecycle","onResume number = ${activityCount}  isBackStage = ${backStage}")
        // The fetch runs only when the app was in the background and exactly one activity is
        // started. backStage is then cleared, so later resumes in the same foreground session do
        // not repeat the requests.
        if(backStage && activityCount == 1) {
            AppLogger.log("ActivityLifecycle","onResume request net number = ${activityCount}  isBackStage = ${backStage}")
            initNetData()
            backStage = false
        }
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count from going negative if a stop arrives without a matching
        // start.
        if (activityCount > 0) activityCount--
        if (activityCount == 0) {
            // Only reaching zero started activities marks the app as backgrounded, so moving
            // between activities never re-arms the fetch.
            backStage = true
        }
        AppLogger.log("ActivityLifecycle","onStop request net number = ${activityCount}  isBackStage = ${backStage}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    // Each request runs in its own scope so that one failing request does not cancel the others
    private fun initNetData(){
        AppLogger.log("Net","start Net")
        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.languageByNet()
        }
        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.businessPackageListByNet()
        }
        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.categoryListByNet()
        }
        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.extensionCategoryListByNet()
        }
        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.requestBannerInfoList()
        }
        CoroutineScope(Dispatchers.IO).launch {
            // The click resource is queried at most once per date string. Only a true result
            // records today's date, so a failed query is tried again on the next return to the
            // foreground.
            if(AppInfoPrefs.curUpdateClickTime == DateStringUtils.getCurrentDateString()){
                return@launch
            }
            val result = ServerManager.queryClickResource()
            if(result){
                AppInfoPrefs.curUpdateClickTime = DateStringUtils.getCurrentDateString()
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.showPaintingButton()
        }

        CoroutineScope(Dispatchers.IO).launch {
            ServerManager.activityTime(App.getInstance())
        }

        // The status is checked before any coroutine runs. A null calibrated time leaves status 4
        // unchanged, and only a server time past the saved deadline resets it to 0.
        if(AppInfoPrefs.saveActivityAwardStatus == 4){
            CoroutineScope(Dispatchers.IO).launch {
                val curTime = ServerManager.actionTimeCalibration()
                if(curTime!=null && curTime > AppInfoPrefs.saveAwardVipDeadline){
                    AppInfoPrefs.saveActivityAwardStatus = 0
                }
            }
        }

        if(AppInfoPrefs.saveCurPaintProductId != null){
            if(AppInfoPrefs.saveActivityAwardStatus == -1){
                // 24*60*60*1000 is 86,400,000 ms, so ranking is checked only once a full day has
                // passed since activityPublishTime.
                if(AppInfoPrefs.activityPublishTime+24*60*60*1000 < System.currentTimeMillis()){
                    CoroutineScope(Dispatchers.IO).launch {
                        val serverProduct = ServerManager.rewordProduct()
                        if(serverProduct == null){//请求报错
                            AppInfoPrefs.saveActivityAwardStatus = 0
                            return@launch
                        }

                        AppLogger.log("Net","awards")
                        // Only the first 30 entries count as ranked; a longer list is cut with
                        // subList.
                        var serverDatas = serverProduct.list
                        var maxNum = serverDatas.size
                        if (serverProduct.list.size > 30) {
                            maxNum = 30
                            serverDatas = serverProduct.list.subList(0, maxNum)
                        }

                        // The list index sets the tier: indexes 0–2 give 1, 3–9 give 2 and 10–29
                        // give 3. The first entry whose no matches the saved id wins.
                        for (j in serverDatas.indices) {
                            val id: String = serverDatas[j].no
                            if (id == AppInfoPrefs.saveCurPaintProductId) {
                                if (j < 3) {
                                    AppInfoPrefs.saveActivityAwardStatus = 1
                                } else if (j < 10) {
                                    AppInfoPrefs.saveActivityAwardStatus = 2
                                } else {
                                    AppInfoPrefs.saveActivityAwardStatus = 3
                                }
                                break
                            }
                        }

                        //如果没找到
                        if(AppInfoPrefs.saveActivityAwardStatus == -1){
                            AppInfoPrefs.saveActivityAwardStatus = 0
                            return@launch
                        }

                        //如果找到，判断激活期限是否过期
                        if(AppInfoPrefs.saveActivityAwardStatus == 1){
                            // The deadline is counted from the publish time, not from now. For
                            // example, a publish time of T gives T + 31,536,000,000 ms.
                            val yearTime = AppInfoPrefs.activityPublishTime + 365L*24*60*60*1000
                            AppLogger.log(
                                "Net",
                                "add year yearTime = $yearTime"
                            )
                            AppInfoPrefs.saveAwardVipDeadline = yearTime
                            if(yearTime < System.currentTimeMillis()){
                                AppInfoPrefs.saveActivityAwardStatus = 4
                            }
                        }

                        if(AppInfoPrefs.saveActivityAwardStatus == 2){
                            // Rank 3–9 gets 31 days, which is T + 2,678,400,000 ms.
                            val monthTime = AppInfoPrefs.activityPublishTime + 31L*24*60*60*1000
                            AppLogger.log(
                                "Net",
                                "add month monthTime = $monthTime"
                            )
                            AppInfoPrefs.saveAwardVipDeadline = monthTime
                            if(monthTime < System.currentTimeMillis()){
                                AppInfoPrefs.saveActivityAwardStatus = 4
                            }
                        }

                        if(AppInfoPrefs.saveActivityAwardStatus == 3){
                            // Rank 10–29 gets 7 days, which is T + 604,800,000 ms.
                            val weekTime = AppInfoPrefs.activityPublishTime + 7L*24*60*60*1000
                            AppLogger.log(
                                "Net",
                                "add month weekTime = $weekTime"
                            )
                            AppInfoPrefs.saveAwardVipDeadline = weekTime
                            // An already expired deadline moves the status to 4, which the
                            // calibration check near the top of this method reads on a later
                            // foreground.
                            if(weekTime < System.currentTimeMillis()){
                                AppInfoPrefs.saveActivityAwardStatus = 4
                            }
                        }

                    }
                }
            }
        }
    }
}
