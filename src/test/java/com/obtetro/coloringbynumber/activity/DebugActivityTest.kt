/*
 * Runs the debug screen under Robolectric against the test backend and checks each of its buttons
 * in turn. The test first seeds a no-ads test purchase, three goods counts, a bought category and
 * one resource row, then restores purchases so that ad removal is on. It then checks the device
 * label and the clipboard, the report sent to the backend, the two clear buttons, consuming the
 * purchase, the hint clear and the package clear, and finally the intent that opens colouring.
 * Each step depends on state left by the steps before it. The @After hook resets the billing test
 * purchases, the device tag and both Room databases.
 */
package com.obtetro.coloringbynumber.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanContentSnapshotDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.GoodsBoughtBean
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    /**
     * DAO for bought goods in the user database; the test writes counts through it and reads them
     * back after the clear buttons.
     */
    private val goods = DBUserManager.getInstance().goodsBoughtDao
    private val data = DBDataManager.INSTANCE
    /**
     * Resource id stored with a snapshot row below; the colouring button must pass it on as the
     * svg_data_id extra.
     */
    private val test = "1603576549428396034"

    @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        // Pauses half a second before teardown so writes started by the clicks in the background
        // land before the tables are cleared, not after.
        Thread.sleep(500)
        BillingClient.clearTestPurchases()
        // Restores the static device tag that the test overrides.
        App.defaultTag = ""
        data.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    @Test
    fun debugScreenCopiesReportsAndClearsLocalStateThenOpensTheTestResource() {
        val server = TestBackend.start()
        App.defaultTag = "debug-device"
        AppInfoPrefs.longPressPreviewTime = 5L
        // Gives the test billing client an in-app no-ads purchase, so that restorePurchases has
        // something to restore.
        BillingClient.addTestPurchase("com.paint.ly.colorbynumber.noads", BillingClient.ProductType.INAPP)
        // Three product ids built from one prefix, each saved with count 3; after the hint clear
        // the expected counts are 3, 0, 3, because only the middle hint entry drops to zero.
        val ids = listOf("showpic", "hint", "remove.ads").map { "com.paint.ly.colorbynumber.$it" }
        runBlocking(Dispatchers.IO) {
            ids.forEach { goods.save(GoodsBoughtBean(it, 3)) }
            data.getCategoryDao().insertList(listOf(BeanCategoryDBM("debug-pack", isBought = true)))
            data.getResourceContentDao().insertAll(listOf(BeanResourceContentsDBM(test, contentSnapshot = BeanContentSnapshotDBM(resource = "files/a01.svg"))))
        }
        val a = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // Restoring after the screen is built turns removeAdv on from the test purchase, which the
        // next line waits for.
        runBlocking { PurchaseUtil.restorePurchases() }
        eventually { assertTrue(AppInfoPrefs.removeAdv) }
        fun click(id: Int) = a.findViewById<View>(id).performClick()
        val device = a.findViewById<TextView>(R.id.tvDeviceId)
        assertEquals("DeviceId: debug-device", device.text)
        // A long press copies the bare tag, without the "DeviceId: " prefix shown in the label.
        device.performLongClick()
        assertEquals("debug-device", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text)

        click(R.id.btnReport)
        eventually { assertEquals("上报成功", ShadowToast.getTextOfLatestToast()) }
        // The backend must have stored exactly one saveUserExtInfo record carrying this device id.
        assertEquals(1, server.stored("saveUserExtInfo").count { it["deviceId"].asString == "debug-device" })
        // Clear-anim zeroes the preview time that was set to 5 above; remove-adv consumes the
        // no-ads purchase, so the restore that follows finds nothing.
        click(R.id.btnClearAnim); click(R.id.btnRemoveAdv)
        assertEquals(0L, AppInfoPrefs.longPressPreviewTime)
        // Idling before and after the restore runs the billing callbacks posted to the main
        // looper, so removeAdv is read only after they finish.
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { PurchaseUtil.restorePurchases() } // the no-ads purchase was consumed: nothing to restore
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppInfoPrefs.removeAdv)
        click(R.id.btnClearHint)
        // queryGoodsBought takes the id for both of its arguments here; the list order follows
        // ids.
        eventually { assertEquals(listOf(3, 0, 3), ids.map { goods.queryGoodsBought(it, it)!!.goodsNum }) }
        click(R.id.btnClearBoughtPackage)
        eventually {
            // Clearing bought packages deletes all three goods rows and unmarks the seeded
            // category; orEmpty treats a null result as no rows.
            assertEquals(emptyList<GoodsBoughtBean>(), goods.queryByIds(*ids.toTypedArray()).orEmpty())
            assertFalse(data.getCategoryDao().findCategory("debug-pack")!!.isBought)
        }
        click(R.id.btnIntoColoring)
        eventually { assertEquals(test, shadowOf(a).nextStartedActivity?.getStringExtra("svg_data_id")) }
    }
}
