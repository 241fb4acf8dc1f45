/*
 * Runs three store screens end to end under Robolectric: the weekly collection pay page, the
 * weekly history list and the topic page. open() starts TestBackend and waits until the synced
 * catalogue in DBDataManager holds every named topic with resources. Only then does it launch the
 * screen from a host activity, and the tests inspect its RecyclerViews, price views and started
 * intents. A purchase registers a test purchase on BillingClient, taps a buy view, then polls
 * until the category row is bought and the purchased toast shows. clear() drops purchases and both
 * databases after every test, so nothing bought in one test unlocks pictures in the next.
 */
package com.obtetro.coloringbynumber.weekly

import ads.AdManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.PayActivity
import com.obtetro.coloringbynumber.adapter.AdapterTemplateNewDetail
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.topic.TopicHistoryActivity
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Weekly collection, weekly history and topic page, over the catalogue the app's first-resume sync stores. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp") // every row on screen
class CollectionScreensTest {
    private val data = DBDataManager.INSTANCE
    /**
     * idle() runs work posted to the main thread, such as adapter updates, popup actions and
     * dialog dismissal; tests call it before reading views that depend on that work.
     */
    private val main = shadowOf(Looper.getMainLooper())

    @After
    fun clear() = runBlocking(Dispatchers.IO) {
        // Room refuses database access on the main thread, so the clearing runs on the IO
        // dispatcher, and runBlocking holds the test until it is done.
        BillingClient.clearTestPurchases()
        Thread.sleep(500)
        data.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    /**
     * Waiting before start(from) means the screen opens over a complete catalogue. A topic counts
     * as ready only when its relation has a non-empty extension list and every entry has
     * resources. The screen is then built from the intent the host recorded when start fired it,
     * so start must actually call startActivity on the context it gets.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg topics: String, start: (Context) -> Unit): T {
        TestBackend.start()
        val from = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AdManager.getInstance().init(from, false)
        eventually {
            for (t in topics) assertTrue(data.getResourceContentsDao().findCategoryRelation(t)!!.extensionCategoryList!!
                .let { list -> list.isNotEmpty() && list.all { it.beanBusinessRelation?.resources?.isNotEmpty() == true } })
        }
        start(from)
        return Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().get()
    }

    /**
     * Holders exist only for laid-out rows; the very tall screen qualifier keeps every row bound,
     * so the !! holds.
     */
    private fun RecyclerView.tap(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * nextStartedActivity removes the intent it returns, so each call reports the next start and
     * null once none is left.
     */
    private fun Activity.started() = shadowOf(this).nextStartedActivity?.component?.className
    /**
     * The !! fails if the catalogue has no such category; isBought is read straight from the
     * catalogue row.
     */
    private fun bought(category: String) = data.getCategoryDao().findCategory(category)!!.isBought
    private val purchasedToast get() = RuntimeEnvironment.getApplication().getString(R.string.purchased)

    /**
     * The pending transaction must run so the dialog fragment can be found by its tag. The looper
     * is idled after tapping tvDismiss so the dismissal has happened before the last check.
     */
    private fun FragmentActivity.benefitsShowAndClose(button: Int) {
        findViewById<View>(button).performClick()
        supportFragmentManager.executePendingTransactions()
        val dialog = (supportFragmentManager.findFragmentByTag("PackageBenefitsFragment") as DialogFragment).dialog!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tvDismiss).performClick()
        main.idle()
        assertTrue(!dialog.isShowing)
    }

    /** Taps a reward picture, watches the video from the popup: the picture opens and stays unlocked. */
    private fun Activity.rewardUnlocks(pictures: RecyclerView, i: Int) {
        pictures.tap(i)
        // The popup is taken from the application shadow's latest popup window, so tap(i) must
        // have opened one. idle() then lets the video action run through to starting
        // ColoringActivity.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.id_video_layout).performClick()
        main.idle()
        assertEquals(ColoringActivity::class.java.name, started())
        eventually {
            // An isRewardStatus of 2 on the row for user "0" and package 1600000000000000202 is
            // what this test treats as unlocked. It is polled because the row may not be written
            // by the time the activity starts.
            assertEquals(2, DBUserManager.getInstance().beanTemplateInfoDao
                .queryByUserAndPackageIds("0", listOf("1600000000000000202"))!!.single().isRewardStatus)
        }
    }

    @Test
    fun weeklyCollectionShowsPicturesAndPricesAndABoughtPackageGoesBack() {
        AppInfoPrefs.subStatus = 1 // a subscriber sees the plain price struck through and pays the pro price
        val pay = open(WeeklyTopicPayActivity::class.java, "Weekly Garden") { WeeklyTopicPayActivity.start(it, "Weekly Garden") }
        val pictures = pay.findViewById<RecyclerView>(R.id.rvTopic)
        eventually { assertEquals("Weekly Garden", pay.text(R.id.tvTopicName)) }
        assertEquals(listOf("1600000000000000203", "1570389597484601346"),
            (pictures.adapter as AdapterTemplateNewDetail).data.map { it.beanResourceContents!!.businessPackageId })
        assertEquals("6 Jan", pay.text(R.id.tvWeeklyTopicDate))
        assertTrue(pay.shown(R.id.clBusinessPackage) && pay.shown(R.id.tvOriginPrice))
        assertTrue(pay.findViewById<TextView>(R.id.tvOriginPrice).paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("$", pay.text(R.id.tvPrice)) // the store stand-in knows no price for it
        pictures.tap(0)
        // Null means tapping a picture of an unbought package started nothing.
        assertNull(pay.started()) // not bought: the pictures stay locked
        pay.benefitsShowAndClose(R.id.tvBenefits)

        // With subStatus 1 the buy view requests the .pro product, so that is the id registered;
        // success marks category 1600000000000000103 bought.
        BillingClient.addTestPurchase("com.paint.ly.colorbynumber.weekly.garden.pro", BillingClient.ProductType.INAPP)
        pay.findViewById<View>(R.id.tvBuy).performClick()
        eventually { assertTrue(bought("1600000000000000103")); assertEquals(purchasedToast, ShadowToast.getTextOfLatestToast()) }
        // After the purchase the sale panel is hidden, and the same first picture now opens
        // ColoringActivity.
        assertTrue(!pay.shown(R.id.clBusinessPackage))
        pictures.tap(0)
        assertEquals(ColoringActivity::class.java.name, pay.started())
        pay.onBackPressed()
        // The pay page reports the purchase to its caller through this extra on back.
        assertTrue(shadowOf(pay).resultIntent.getBooleanExtra("BOUGHT_WEEKLY_SUCCESS_BACK", false))
    }

    @Test
    fun weeklyHistoryListsTopicsSellsAPastPackageAndOpensPicturesByTheirRules() {
        val history = open(WeeklyTopicActivity::class.java, "Weekly Garden", "Weekly Pets", "Weekly Spring") {
            it.startActivity(Intent(it, WeeklyTopicActivity::class.java))
        }
        val rows = history.findViewById<RecyclerView>(R.id.rvWeeklyTopic)
        val adapter = rows.adapter as WeeklyTopicHistoryAdapter
        eventually { assertEquals(listOf("Weekly Garden", "Weekly Pets", "Weekly Spring"), adapter.data.map { it.showCategoryName }) }
        // Idling lets the nested picture lists lay out so row(i) and pictures(i) find their
        // holders.
        main.idle()
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView
        fun pictures(i: Int) = row(i).findViewById<RecyclerView>(R.id.rv)

        // Pictures are found by pay type code (C for VIP, B for reward) instead of a fixed
        // position, so the order within Pets does not matter.
        val pets = adapter.data[1].list.map { it.beanResourceContents!!.payTypeCode }
        pictures(1).tap(pets.indexOf("C")) // VIP picture, not subscribed
        assertEquals(PayActivity::class.java.name, history.started())
        history.rewardUnlocks(pictures(1), pets.indexOf("B"))

        // Spring is not bought yet, so its picture opens the pay page instead of colouring.
        pictures(2).tap(0) // a package not bought opens its pay page
        assertEquals(WeeklyTopicPayActivity::class.java.name, history.started())
        val price = row(2).findViewById<TextView>(R.id.tvWeeklyPackagePrice)
        assertEquals(View.VISIBLE, price.visibility)
        BillingClient.addTestPurchase("com.paint.ly.colorbynumber.weekly.spring", BillingClient.ProductType.INAPP)
        // The row's price view buys straight from the history list; after idle the row shows its
        // purchased mark and the picture opens for colouring.
        price.performClick()
        eventually { assertTrue(bought("1600000000000000105")); assertEquals(purchasedToast, ShadowToast.getTextOfLatestToast()) }
        main.idle()
        assertEquals(View.VISIBLE, row(2).findViewById<View>(R.id.ivBusinessPackagePurchased).visibility)
        pictures(2).tap(0)
        assertEquals(ColoringActivity::class.java.name, history.started())
        // Because started() removes what it returns, null here proves the tap started only one
        // activity.
        assertNull(history.started()) // opened once
        history.onBackPressed()
        // A past package bought from history reports this extra instead of
        // BOUGHT_WEEKLY_SUCCESS_BACK.
        assertTrue(shadowOf(history).resultIntent.getBooleanExtra("BOUGHT_NOT_CURRENT_WEEKLY_SUCCESS_BACK", false))
    }

    @Test
    fun topicPageShowsACollectionByPeriodSellsItAndOpensPictures() {
        // Pets is awaited too, because the test later opens it without waiting again.
        val topic = open(TopicHistoryActivity::class.java, "Seasons", "Pets") { TopicHistoryActivity.start(it, "Seasons", true) }
        val pictures = topic.findViewById<RecyclerView>(R.id.rvTopic)
        val adapter = pictures.adapter as AdapterTemplateNewDetail
        eventually { assertEquals(2, adapter.data.size) }
        main.idle()
        // Pairs are business package id and isNew; only the first, newest entry is flagged new.
        assertEquals(listOf("1600000000000000203" to true, "1600000000000000201" to false), // newest period first
            adapter.data.map { it.beanResourceContents!!.businessPackageId to it.beanResourceContents!!.isNew })
        assertEquals("2/3", topic.text(R.id.tvTopicNum))
        assertTrue(topic.shown(R.id.tvPackageUpdateFre) && topic.shown(R.id.clBusinessPackage) && !topic.shown(R.id.ivBusinessPackagePurchased))
        // The older picture stays locked: no activity starts before the collection is bought.
        pictures.tap(1)
        assertNull(topic.started())
        topic.benefitsShowAndClose(R.id.tvBenefits)

        BillingClient.addTestPurchase("com.paint.ly.colorbynumber.collection.seasons", BillingClient.ProductType.INAPP)
        topic.findViewById<View>(R.id.tvBuy).performClick()
        eventually { assertTrue(bought("1600000000000000106")); assertEquals(purchasedToast, ShadowToast.getTextOfLatestToast()) }
        // After the purchase the purchased mark and premium benefit show and the sale panel is
        // hidden.
        assertTrue(topic.shown(R.id.ivBusinessPackagePurchased) && topic.shown(R.id.tvPremiumBenefit) && !topic.shown(R.id.clBusinessPackage))
        pictures.tap(1)
        assertEquals(ColoringActivity::class.java.name, topic.started())

        TopicHistoryActivity.start(topic, "Pets") // a free collection with a reward picture
        // Built from the intent topic recorded, the same way open() does it.
        val pets = Robolectric.buildActivity(TopicHistoryActivity::class.java, shadowOf(topic).nextStartedActivity).setup().get()
        val petPictures = pets.findViewById<RecyclerView>(R.id.rvTopic)
        eventually { assertEquals(1, (petPictures.adapter as AdapterTemplateNewDetail).data.size) }
        main.idle()
        // Pets' only picture is the reward picture from package 1600000000000000202, unlocked as
        // in the weekly history test.
        pets.rewardUnlocks(petPictures, 0)
    }
}
