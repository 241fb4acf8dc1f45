/*
 * Checks the premium screen in one pass. It opens the screen through PayActivity.launch from a
 * plain activity, then checks the three plan prices and the continue label. It also checks that
 * the image slide show starts smooth scrolling after one second, and that the terms and privacy
 * links each open a popup WebView that loads the expected page. Finally, continue and restore must
 * leave the subscription status and the ad-removal flag as they were, since nothing is bought.
 */
package com.obtetro.coloringbynumber.activity

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.painter.coloring.number.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PayActivityTest {
    @Test
    fun premiumPlansShowPricesSlideAndPagesWhileBuyingEndsUnpaid() {
        // A bare ComponentActivity only serves as the launcher; its next started intent is the one
        // PayActivity.launch built.
        val from = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        PayActivity.launch(from, "discover")
        val pay = Robolectric.buildActivity(PayActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Runs the work posted during setup so the prices are filled in before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        fun text(id: Int) = pay.findViewById<TextView>(id).text.toString()
        assertEquals("$49.99 / year", text(R.id.yearly_price))
        assertEquals("$12.99 / month", text(R.id.monthly_price))
        assertEquals("$5.99 / week", text(R.id.weekly_price))
        assertEquals("Continue - $49.99 / year", text(R.id.continue_button))

        // The slide show starts a second after resume and then runs on for ever; with the frames
        // following the clock (not driving it) the looper can idle up to its start.
        ShadowChoreographer.setPaused(true)
        val slides = pay.findViewById<RecyclerView>(R.id.recyclerView_image_slide)
        assertFalse(slides.layoutManager!!.isSmoothScrolling)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(slides.layoutManager!!.isSmoothScrolling)
        // With the listeners removed and scrolling stopped, the slide show no longer schedules
        // work during the idles below.
        slides.clearOnScrollListeners()
        slides.stopScroll()

        // Popups are tracked on the shadow application; latestPopupWindow is the one most recently
        // shown.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for ((link, url) in listOf(R.id.terms_of_use_text to "http://app.example/file/terms.html",
                R.id.privacy_policy_text to "https://files.example/common/privacypolicy.html")) {
            pay.findViewById<TextView>(link).performClick()
            assertTrue(app.latestPopupWindow.isShowing)
            val page = app.latestPopupWindow.contentView.findViewById<WebView>(R.id.term_of_use_web_view)
            assertEquals(url, shadowOf(page).lastLoadedUrl)
            // Closes the page before the next link is tried.
            app.latestPopupWindow.contentView.findViewById<android.view.View>(R.id.term_of_use_dismiss).performClick()
        }

        // The status is taken before the clicks; with no purchase made it must read the same
        // afterwards.
        val status = AppInfoPrefs.subStatus
        pay.findViewById<TextView>(R.id.continue_button).performClick()
        pay.findViewById<TextView>(R.id.restore_text).performClick()
        eventually { assertEquals(status, AppInfoPrefs.subStatus); assertFalse(AppInfoPrefs.removeAdv) }
    }
}
