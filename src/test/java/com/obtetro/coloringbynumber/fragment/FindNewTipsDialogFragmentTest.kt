/*
 * Checks that FindNewTipsDialogFragment, shown through a real activity's FragmentManager, opens as
 * a dialog. Its window wraps its content in width and takes 0.8333 of the screen height. Its start
 * button dismisses the dialog and removes the fragment. executePendingTransactions makes show()
 * take effect at once, so the fragment can then be found by its tag.
 */
package com.obtetro.coloringbynumber.fragment

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.calvofen.by.number.paint.ly.pixel.art.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FindNewTipsDialogFragmentTest {
    @Test
    fun showsAsSizedDialogAndItsButtonDismissesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        FindNewTipsDialogFragment.newInstance().show(fm, "tips")
        fm.executePendingTransactions()
        val tips = fm.findFragmentByTag("tips") as FindNewTipsDialogFragment

        val dialog = tips.dialog!!
        assertTrue(dialog.isShowing)
        val attrs = dialog.window!!.attributes
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, attrs.width)
        // toInt truncates, so on a display 1920 pixels tall the expected height of 1599.936
        // becomes 1599.
        assertEquals((0.8333f * activity.resources.displayMetrics.heightPixels).toInt(), attrs.height)

        dialog.findViewById<android.view.View>(R.id.tvStartNow).performClick()
        // The dismissal is posted to the main looper, and idling it runs that work before the
        // dialog and the fragment are checked.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertNull(fm.findFragmentByTag("tips"))
    }
}
