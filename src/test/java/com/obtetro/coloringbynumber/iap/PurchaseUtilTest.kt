/*
 * Runs PurchaseUtil against BillingClient under Robolectric. init connects it with a callback that
 * records the failure code. The main looper is then idled so results are delivered, and
 * AppInfoPrefs.subStatus is checked afterwards. A purchase flow ends canceled and leaves the
 * status unpaid, while restoring a stored yearly subscription grants it without setting removeAdv.
 */
package com.obtetro.coloringbynumber.iap

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseUtilTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Holds the last failure code passed to the callback; it is null until one arrives.
     */
    private var failure: Int? = null
    private val callback = object : PurchaseUtil.PurchaseCallback {
        override fun onPurchaseItemFailed(code: Int, msg: String) { failure = code }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun boughtSubscriptionEndsUnpaid() {
        PurchaseUtil.init(activity, callback)
        idle()
        runBlocking { PurchaseUtil.startPurchase("month", null, null, activity) }
        idle()
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, failure)
        assertEquals(0, AppInfoPrefs.subStatus)
    }

    @Test
    fun restoredSubscriptionIsGranted() {
        BillingClient.addTestPurchase("com.paint.ly.colorbynumber.year", BillingClient.ProductType.SUBS)
        PurchaseUtil.init(activity, callback)
        idle()
        runBlocking { PurchaseUtil.restorePurchases() }
        idle()
        // Cleared before the assertions, so the test purchase is removed even when one of them
        // fails.
        BillingClient.clearTestPurchases()
        assertEquals(1, AppInfoPrefs.subStatus)
        assertEquals(false, AppInfoPrefs.removeAdv)
    }
}
