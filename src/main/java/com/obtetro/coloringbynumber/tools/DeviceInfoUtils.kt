/*
 * Small device and session helpers: a countdown label to the activity start time held in
 * AppInfoPrefs, the ANDROID_ID read through the App content resolver, and a random UUID string.
 */
package com.obtetro.coloringbynumber.tools

import android.provider.Settings
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import java.util.UUID

object DeviceInfoUtils {

    fun getCountdownText(): String {
        val currentTimeMillis = System.currentTimeMillis()
        val leftTimeMillis = AppInfoPrefs.activityStartTime - currentTimeMillis
        val leftHours = leftTimeMillis / (60 * 60 * 1000)
        // Minutes are the remainder within the current hour, so 2h 30m 40s left gives leftHours 2
        // and leftMinutes 30; integer division truncates toward zero, so negative values shrink
        // toward 0.
        val leftMinutes = (AppInfoPrefs.activityStartTime - currentTimeMillis) % (60 * 60 * 1000) / (60 * 1000)
        // With under a minute left, or up to a minute past the start, leftMinutes is 0 and the
        // label reads "1m"; 90 s past gives -1 and "Join".
        return if (leftHours > 0) "${leftHours}h ${leftMinutes}m"
               else if (leftMinutes >= 0)  "${if (leftMinutes == 0L) 1 else leftMinutes}m" else "Join"
    }

    /**
     * The device's ANDROID_ID, or "" where the system has none.
     */
    fun getAndroidId(): String {
        return Settings.Secure.getString(
            App.instance.getContentResolver(),
            Settings.Secure.ANDROID_ID
        ).orEmpty()
    }

    /**
     * Produces a new random UUID on every call, unrelated to the device.
     */
    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

}
