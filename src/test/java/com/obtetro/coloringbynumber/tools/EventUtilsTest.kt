/*
 * Checks under Robolectric that EventUtils.trackEvent records exactly one ThinkingData event with
 * the given name, reading the arguments after it as key/value pairs and keeping 3 as an integer
 * property.
 */
package com.obtetro.coloringbynumber.tools

import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.obtetro.coloringbynumber.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventUtilsTest {
    @Test
    fun trackedEventReachesThinkingData() {
        // Recorded events are emptied first, so single() throws if trackEvent records none or more
        // than one.
        ThinkingAnalyticsSDK.reset()
        EventUtils.trackEvent(App.getInstance(), "tap_push", "page", "me", "feed_pos", 3)
        val event = ThinkingAnalyticsSDK.getTrackedEvents().single()
        assertEquals("tap_push", event.eventName)
        assertEquals("me", event.properties.getString("page"))
        assertEquals(3, event.properties.getInt("feed_pos"))
    }
}
