/*
 * Builds a JSONObject from alternating key and value arguments, writes it to the debug log and
 * sends it through Analytics. Every tracking helper here ends in trackEvent with a fixed key
 * layout. The builders return arrays ready to spread into trackEvent, and setClickContext sets
 * super properties that Analytics attaches to later events.
 */
package com.obtetro.coloringbynumber.tools

import android.content.Context
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.database.TemplateInfo
import com.obtetro.coloringbynumber.database.UserWorkInfo
import com.priletec.analytics.Analytics
import org.json.JSONObject

/**
 * The app's event tracking: an event name with key/value pairs, sent to ThinkingData through
 * Analytics. Parameter lists are arrays of alternating keys and values.
 */
object EventUtils {

    /** Where a template was clicked from; sent with the events that follow. */
    enum class ClickPosition { TEMPLATE }

    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, vararg params: Any?) {
        val properties = JSONObject()
        // The loop stops before the last index, so a trailing key with no value is dropped. For
        // example, ("a", 1, "b") puts only a = 1. With no params the range is empty.
        for (i in 0 until params.size - 1 step 2) {
            // toString turns a null key into "null". JSONObject.put with a null value removes the
            // key, so null values are left out.
            properties.put(params[i].toString(), params[i + 1])
        }
        // The same properties go to the debug log before they are sent.
        SilentLogger.logDebug(eventName, properties.toString())
        Analytics.instance().logThinkingDataEvent(eventName, properties)
    }

    /**
     * logEvent and witeEventEx forward unchanged to trackEvent.
     */
    @JvmStatic
    fun logEvent(context: Context?, eventName: String, vararg params: Any?) = trackEvent(context, eventName, *params)

    @JvmStatic
    fun witeEventEx(context: Context?, eventName: String, vararg params: Any?) = trackEvent(context, eventName, *params)

    /**
     * trackEvent never reads its context, so passing the application or null behaves the same.
     */
    @JvmStatic
    fun trackSimpleEvent(eventName: String) = trackEvent(App.getInstance(), eventName)

    @JvmStatic
    fun trackCustomEvent(eventName: String, vararg params: Any?) = trackEvent(App.getInstance(), eventName, *params)

    /** An interstitial event at its location ("in", "out", "done"). */
    @JvmStatic
    fun trackAdEvent(context: Context?, eventName: String, location: String) = trackEvent(context, eventName, "ad_int_location", location)

    /**
     * The two reward helpers differ only in event name, and both send the location under
     * ad_rv_location.
     */
    @JvmStatic
    fun trackRewardTrigger(context: Context?, location: String) = trackEvent(context, "reward_trigger", "ad_rv_location", location)

    @JvmStatic
    fun trackRewardEntrance(context: Context?, location: String) = trackEvent(context, "reward_entrance", "ad_rv_location", location)

    /** A reward video event (e.g. "reward_open") at its location ("hint_1", "next" ...). */
    @JvmStatic
    fun trackRewardLocation(eventName: String, location: String) = trackEvent(App.getInstance(), eventName, "ad_rv_location", location)

    @JvmStatic
    fun trackRewardLocationWithPic(eventName: String, location: String, picId: String?) =
        trackEvent(App.getInstance(), eventName, "ad_rv_location", location, "pic_id", picId)

    @JvmStatic
    fun trackRewardWithPicId(eventName: String, location: String, picId: String?) = trackRewardLocationWithPic(eventName, location, picId)

    /**
     * Sets one user property in Analytics. The context is not used.
     */
    @JvmStatic
    fun setUserProperties(context: Context?, key: String, value: Any?) =
        Analytics.instance().setThinkingDataUserProperty(JSONObject().put(key, value))

    /**
     * The enum name is lower-cased, so TEMPLATE becomes "template". A null info gives a null pic
     * id, which JSONObject drops.
     */
    @JvmStatic
    fun setClickContext(info: TemplateInfo?, position: ClickPosition) = Analytics.instance().setThinkingDataUserSuperProperty(
        JSONObject().put("click_position", position.name.lowercase()).put("click_pic_id", info?.name)
    )

    /** The template's pic_id and category (its type when it has none), then extra. */
    @JvmStatic
    fun buildTemplateParams(info: TemplateInfo?, vararg extra: Any?): Array<Any?> =
        arrayOf("pic_id", info?.name, "category", info?.categoryName.takeUnless { it.isNullOrEmpty() } ?: info?.typeName, *extra)

    /**
     * Returns a new array with the key and value appended, and the input array stays unchanged.
     */
    @JvmStatic
    fun putParam(params: Array<Any?>, key: String, value: Any?): Array<Any?> = arrayOf(*params, key, value)

    /** A user work's pic_id and progress (percent), and status. */
    @JvmStatic
    fun buildUserWorkParams(work: UserWorkInfo, status: Boolean): Array<Any?> =
        arrayOf("pic_id", work.svgFileName, "pic_progress", Math.round(work.paintProgress * 100), "status", status.toString())

    /**
     * Same as buildUserWorkParams. The progress is paintProgress times 100, rounded, so 0.456
     * gives 46, and status is sent as "true" or "false".
     */
    @JvmStatic
    fun getWorkEventParams(work: UserWorkInfo, status: Boolean): Array<Any?> = buildUserWorkParams(work, status)
}
