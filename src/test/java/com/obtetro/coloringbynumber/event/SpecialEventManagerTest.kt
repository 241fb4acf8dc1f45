/*
 * Checks which events the special event manager sends through the attribution SDK. One case is a
 * revenue tier event once the summed reward revenue passes a threshold; the other is counted level
 * events as pictures are entered. sent() idles the main looper first, so events posted there are
 * included.
 */
package com.obtetro.coloringbynumber.event

import android.os.Looper
import attribution.ReYunSdk
import com.obtetro.coloringbynumber.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpecialEventManagerTest {
    private fun sent(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return ReYunSdk.getSentEvents()
    }

    @Test
    fun revenueTierOnceAndFirstPictureEvents() {
        val app = App.getInstance()
        shadowOf(Looper.getMainLooper()).idle()
        // Reset after the start-up idle, so events sent while the app started are not counted.
        ReYunSdk.reset()
        // default reward eCPM 15: 13 rewards are 0.195, 14 pass the 0.2 tier
        repeat(13) { SpecialEventManager.updateRevenueLevel(app, SpecialEventAdType.REWARD) }
        assertEquals(emptyList<String>(), sent())
        // The 14th reward brings the sum to 0.21, past the 0.2 tier; the next five add nothing, so
        // 19 rewards still send fr_REV1 only once.
        repeat(6) { SpecialEventManager.updateRevenueLevel(app, SpecialEventAdType.REWARD) }
        assertEquals(listOf("fr_REV1"), sent())

        ReYunSdk.reset()
        repeat(12) { SpecialEventManager.onPicEntered(app, it >= 2) }
        // two non-free pictures first, then free ones: Level_2 counts to 10, Level_3 to 2
        val expected = listOf("fr_Level_2_1", "fr_Level_3_1", "fr_Level_2_2", "fr_Level_3_2") + (3..10).map { "fr_Level_2_$it" }
        assertEquals(expected, sent())
    }
}
