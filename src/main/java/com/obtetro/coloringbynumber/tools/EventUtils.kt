package com.obtetro.coloringbynumber.tools

import android.content.Context
import org.json.JSONObject

/**
 * The app's event tracking: an event name with key/value pairs.
 */
object EventUtils {

    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, vararg params: Any?) {
        val properties = JSONObject()
        for (i in 0 until params.size - 1 step 2) {
            properties.put(params[i].toString(), params[i + 1])
        }
        // TODO(issue 5): hand the event to the analytics SDK
        SilentLogger.logDebug(eventName, properties.toString())
    }
}
