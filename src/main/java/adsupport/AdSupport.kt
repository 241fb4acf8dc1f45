/*
 * Small helpers for the ad and attribution code: Android log lines, the application context, a
 * SharedPreferences store for ReYun's answers, and TrackingManager, which turns attribution into
 * EventTracker common properties. Every read in ReYunCache and TrackingManager.getInstallTime goes
 * through AppContext, so the App instance must exist first.
 */
package adsupport

import android.content.Context
import android.util.Log
import com.obtetro.coloringbynumber.App
import com.priletec.analytics.Analytics
import org.json.JSONObject
import tracking.EventTracker

/** Log lines of the ad and attribution code. */
object AdsLog {
    @JvmStatic
    fun info(msg: String) {
        Log.i("ads", msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

/** The application, for code that is handed no context. */
object AppContext {
    @JvmStatic
    fun getContext(): Context = App.getInstance()

    @JvmStatic
    fun getPackageName(): String = getContext().packageName
}

/** ReYun's last answers, kept across launches: the key event's name and value, and the spread url. */
object ReYunCache {
    /**
     * Looked up on every call; the store is private to the app.
     */
    private fun prefs() = AppContext.getContext().getSharedPreferences("reyun_cache", Context.MODE_PRIVATE)

    /**
     * A key never saved, or saved as null, reads back as the empty string.
     */
    private fun get(key: String) = prefs().getString(key, "") ?: ""

    /**
     * apply writes to disk in the background, but the in-memory value is visible at once.
     */
    private fun save(key: String, value: String?) = prefs().edit().putString(key, value).apply()

    @JvmStatic
    fun getEventName() = get("event_name")

    @JvmStatic
    fun getEventValue() = get("event_value")

    @JvmStatic
    fun getSpreadUrl() = get("spread_url")

    @JvmStatic
    fun saveEventName(value: String?) = save("event_name", value)

    @JvmStatic
    fun saveEventValue(value: String?) = save("event_value", value)

    @JvmStatic
    fun saveSpreadUrl(value: String?) = save("spread_url", value)
}

/**
 * Attribution state for Analytics: the tracking channel, the ReYun device id and the attribution,
 * which later tracker events carry. Events go on to EventTracker, user properties to ThinkingData.
 */
object TrackingManager {
    /**
     * Empty until setDeviceId runs; a null id is stored as empty too.
     */
    private var deviceId = ""

    @JvmStatic
    fun getInstance() = this

    fun init(channel: String) = EventTracker.setCommonProperties(JSONObject().put("track_channel", channel), false)

    fun getRenYunId() = deviceId

    fun setDeviceId(id: String?) {
        deviceId = id ?: ""
    }

    /**
     * org.json's put drops a key whose value is null, so a missing field is left out of the common
     * properties.
     */
    fun setAttribution(network: String?, campaign: String?, adgroup: String?, creative: String?) =
        EventTracker.setCommonProperties(
            JSONObject().put("network", network).put("campaign", campaign).put("adgroup", adgroup).put("creative", creative), false
        )

    fun sendUserProperties(properties: JSONObject, once: Boolean) =
        if (once) Analytics.instance().setThinkingDataUserOnce(properties) else Analytics.instance().setThinkingDataUserProperty(properties)

    fun trackEvent(type: String, content: String, action: String, success: Boolean, args: String?) =
        EventTracker.trackResult(type, content, action, success, args)

    /**
     * Milliseconds since the epoch of this package's first install, which stays the same across
     * updates.
     */
    fun getInstallTime(): Long =
        AppContext.getContext().packageManager.getPackageInfo(AppContext.getPackageName(), 0).firstInstallTime
}
