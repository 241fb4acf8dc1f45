/*
 * Sends ad-library events to Analytics and merges a shared set of common properties into each one.
 * setCommonProperties and send both lock on the object, so merging into common and copying from it
 * never interleave.
 */
package tracking

import android.util.Log
import com.priletec.analytics.Analytics
import org.json.JSONObject

/**
 * The ad library's event tracker. Each event goes to ThinkingData through Analytics, named by its
 * action (e.g. "impression") and carrying type, content, success, its args and the common
 * properties.
 */
object EventTracker {
    private val common = JSONObject()

    @JvmStatic
    fun getInstance() = this

    /** Merges into the properties every event carries; with once, keys already set are kept. */
    @Synchronized
    fun setCommonProperties(properties: JSONObject, once: Boolean) {
        // With once, a call with {a:2, b:3} on a common set of {a:1} adds only b.
        properties.keys().forEach { if (!once || !common.has(it)) common.put(it, properties.opt(it)) }
    }

    /** args is a JSON object as text (or empty). */
    fun trackResult(type: String, content: String, action: String, success: Boolean, args: String?) {
        val properties = Analytics.instance().convertJsonStringToJsonObject(args) ?: JSONObject()
        // type, content and success overwrite any keys of the same name in args.
        send(action, properties.put("type", type).put("content", content).put("success", success))
    }

    fun trackImpression(type: String, content: String, action: String, args: String?) = trackResult(type, content, action, true, args)

    /**
     * Same as trackImpression; both send success as true.
     */
    fun trackClick(type: String, content: String, action: String, args: String?) = trackResult(type, content, action, true, args)

    fun logEvent(eventName: String) = send(eventName, JSONObject())

    @Synchronized
    private fun send(eventName: String, properties: JSONObject) {
        // Common values fill only keys the event lacks, so a per-event type beats a common type.
        common.keys().forEach { if (!properties.has(it)) properties.put(it, common.opt(it)) }
        if (TrackingDebug.debug) Log.d("ads", "track $eventName $properties")
        Analytics.instance().logThinkingDataEvent(eventName, properties)
    }
}

/** When on, the tracker logs each event it sends. */
object TrackingDebug {
    @JvmStatic
    var debug = false
}
