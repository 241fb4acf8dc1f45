/*
 * Opens AllGoodsActivity from a plain host activity, as the colouring screen's remove-ads icon
 * does, once PurchaseUtil has loaded product details. It checks the prices and counts of the three
 * pack lists and the no-ads button. It then queues a test purchase on BillingClient and taps a
 * hint pack. The saved hint count and the shown count must both rise from 3 to 19. After each
 * test, the test purchases and the hint row are removed, so the next test counts from the value it
 * saves.
 */
package com.obtetro.coloringbynumber.activity

import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.bean.GoodsBoughtBean
import com.obtetro.coloringbynumber.room.DBUserManager
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllGoodsActivityTest {
    private val goods = DBUserManager.getInstance().goodsBoughtDao
    /**
     * The hint product id. It is passed as both arguments of queryGoodsBought and is the prefix of
     * the hint packs' product ids.
     */
    private val hint = "com.paint.ly.colorbynumber.hint"

    @After
    fun clear() {
        BillingClient.clearTestPurchases()
        // Deletes only the hint row and leaves any other bought goods in place.
        runBlocking(Dispatchers.IO) { goods.queryGoodsBought(hint, hint)?.let { goods.delete(listOf(it)) } }
    }

    @Test
    fun shopFromTheColouringScreenListsPacksWithCountsAndABoughtPackAddsItsCount() {
        runBlocking(Dispatchers.IO) { goods.save(GoodsBoughtBean(hint, 3)) }
        val from = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // the colouring screen, like every screen, has loaded the store's products (and the no-ads price)
        com.obtetro.coloringbynumber.iap.PurchaseUtil.init(from, null)
        // Waits for the no-ads product details, which the shop needs for the price it shows.
        eventually { assertTrue(billing.BillingManager.getProductDetails("com.paint.ly.colorbynumber.noads") != null) }
        AllGoodsActivity.start(from, "editpage") // the colouring screen's remove-ads icon
        val shop = Robolectric.buildActivity(AllGoodsActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // Reads a TextView in the row at position i of a list. The row must be bound and on
        // screen, or !! throws.
        fun cell(list: Int, i: Int, view: Int) =
            shop.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(view)
        // Four packs per list, each rendered as "count price".
        fun packs(list: Int) = (0..3).map { cell(list, it, R.id.tvCouponTimes).text.toString() + " " + cell(list, it, R.id.tvCouponPrice).text }
        eventually { assertEquals("3", shop.findViewById<TextView>(R.id.tvUsePropsTimes).text.toString()) }
        assertEquals(listOf("+6 $0.99", "+20 $1.99", "+35 $2.99", "+60 $4.99"), packs(R.id.rvPreview))
        assertEquals(listOf("+8 $0.99", "+16 $1.99", "+30 $2.99", "+50 $4.99"), packs(R.id.rvUseProps))
        assertEquals(listOf("+10 $0.99", "+20 $1.99", "+30 $2.99", "+50 $4.99"), packs(R.id.rvRemoveAdv))
        val noAds = shop.findViewById<TextView>(R.id.tvGoBuyRemoveAdv)
        assertEquals("$5.99", noAds.text.toString())
        assertTrue(noAds.isEnabled)

        // The queued purchase is the product the tapped pack buys (position 1 of rvUseProps, +16).
        // The count therefore goes from 3 to 3 + 16 = 19.
        BillingClient.addTestPurchase("$hint.2", BillingClient.ProductType.INAPP)
        cell(R.id.rvUseProps, 1, R.id.tvCouponPrice).performClick()
        eventually { assertEquals(19, goods.queryGoodsBought(hint, hint)!!.goodsNum) }
        eventually { assertEquals("19", shop.findViewById<TextView>(R.id.tvUsePropsTimes).text.toString()) }
    }
}
