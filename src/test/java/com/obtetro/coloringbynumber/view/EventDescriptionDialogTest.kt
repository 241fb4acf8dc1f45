/*
 * Shows EventDescriptionDialog in a bare AppCompatActivity while TestBackend runs, and checks four
 * things. Its WebView is pointed at the rules page under the server's base URL, and that URL
 * really serves the rules text. A finished load hides the loading view. The back arrow dismisses
 * the dialog.
 */
package com.obtetro.coloringbynumber.view

import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.obtetro.coloringbynumber.TestBackend
import com.painter.coloring.number.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class EventDescriptionDialogTest {
    @Test
    fun rulesDialogShowsTheServersRulesPageAndClosesByItsBackArrow() {
        val server = TestBackend.start()
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        val rules = EventDescriptionDialog().apply { setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog) }
        rules.show(fm, "Dialog")
        // show() only commits a transaction; running it now creates the dialog's view, so
        // requireView() works on the next line.
        fm.executePendingTransactions()
        val web = rules.requireView().findViewById<WebView>(R.id.popup_window_content)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("${server.url()}/gp/activate_3_2_0/rules.html", url)
        // The same URL is fetched directly from the server, proving it serves the page the dialog
        // asks for.
        assertTrue(URL(url).readText().contains("5 votes a day"))

        // The shadow WebView records the URL but loads nothing, so progress 100 is fed to the
        // chrome client by hand to reach the branch that hides the loading view.
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, rules.requireView().findViewById<View>(R.id.popup_window_data_loading).visibility)
        rules.requireView().findViewById<View>(R.id.popup_window_back).performClick()
        // Dismissal commits a fragment transaction that runs on the main looper, so isAdded turns
        // false only after idling.
        ShadowLooper.idleMainLooper()
        assertFalse(rules.isAdded)
    }
}
