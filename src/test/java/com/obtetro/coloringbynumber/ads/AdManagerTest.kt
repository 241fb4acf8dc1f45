/*
 * Checks the order of callbacks that the ad manager reports for a reward video and for an
 * interstitial. Before each test a plain activity is started, the ad manager is initialised with
 * it, and the main looper is idled so that work posted during initialisation has run. The listener
 * records each callback name in order, and JUnit creates a new instance per test, so the list
 * starts empty each time.
 */
package com.obtetro.coloringbynumber.ads

import ads.AdManager
import android.app.Activity
import android.os.Looper
import com.obtetro.coloringbynumber.database.PaintlyInfo
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.priletec.ads.AdController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    private lateinit var activity: Activity
    private val calls = mutableListOf<String>()
    private val listener = object : AdController.VideoAdListener {
        override fun onComplete() { calls += "complete" }
        override fun onOpen() { calls += "open" }
        override fun onClose() { calls += "close" }
    }

    @Before
    fun startAds() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdManager.getInstance().init(activity, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rewardVideoEndsInOnComplete() {
        assertTrue(AdManager.getInstance().isRewardReady(activity))
        AdManager.getInstance().showRewardVideo(activity, listener)
        // Idling runs everything queued on the main looper, so callbacks delivered there are in
        // the list before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("open", "complete", "close"), calls)
    }

    @Test
    fun interstitialShowsAndCloses() {
        CommonUtils.showInterstitialAd(activity, PaintlyInfo(), false, listener)
        shadowOf(Looper.getMainLooper()).idle()
        // An interstitial reports no complete callback, only open and close.
        assertEquals(listOf("open", "close"), calls)
    }
}
