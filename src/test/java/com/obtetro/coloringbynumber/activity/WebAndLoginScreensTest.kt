/*
 * Drives two full-screen activities under Robolectric: the web page screen, started with a url and
 * a type extra, and the sign-in screen, started through its own static starter. Each test builds
 * its activity through the full lifecycle, checks what the activity shows, taps its close view and
 * expects the activity to be finishing. The web test also reads the analytics SDK's recorded
 * events in order.
 */
package com.obtetro.coloringbynumber.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.obtetro.coloringbynumber.App
import com.painter.coloring.number.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebAndLoginScreensTest {

    @Test
    fun webPageLoadsItsUrlAndClosesWithItsEvents() {
        // Clears events left by earlier tests, since the assertion below compares an exact ordered
        // list.
        ThinkingAnalyticsSDK.reset()
        val intent = Intent(App.getInstance(), WebViewActivity::class.java)
            .putExtra("url", "https://app.example/shop.html").putExtra("type", "banner")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("https://app.example/shop.html", shadowOf(activity.findViewById<WebView>(R.id.activity_webView)).lastLoadedUrl)

        activity.findViewById<View>(R.id.close_iv).performClick()
        assertTrue(activity.isFinishing)
        // Only events with the ds_explorer prefix are compared, so other tracking during start-up
        // cannot break the order check.
        assertEquals(listOf("ds_explorer_show", "ds_explorer_close"),
            ThinkingAnalyticsSDK.getTrackedEvents().map { it.eventName }.filter { it.startsWith("ds_explorer") })
    }

    @Test
    fun signInScreenOpensWithItsButtonsAndCloses() {
        LoginGpActivity.start(App.getInstance())
        // The starter is given the application rather than an activity, so the test takes the
        // intent it queued there and builds the screen from that intent.
        val started = shadowOf(App.getInstance()).nextStartedActivity
        val activity = Robolectric.buildActivity(LoginGpActivity::class.java, started).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.bottom_text1).text.startsWith("By signing up"))
        assertTrue(activity.findViewById<View>(R.id.google_login).isShown && activity.findViewById<View>(R.id.facebook_login).isShown)

        activity.findViewById<View>(R.id.login_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
