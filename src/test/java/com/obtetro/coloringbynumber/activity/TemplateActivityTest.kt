/*
 * Drives the main tabbed screen under Robolectric and the test backend. It covers the tab
 * fragments and the once-a-day continue bubble, push extras and view links routed to pages or
 * tabs, the favourite-tags popup and its effect on For you, the rate-us popup, the back-to-quit
 * dialog, and the interstitial shown on return from colouring. start starts the backend, sets the
 * favourites pref, builds the activity through resume and idles the main looper. Routing tests
 * then deliver further intents with newIntent and idle after each. After every test, forgetAdState
 * uses reflection to reset static singletons and timestamps, so ad and event state does not carry
 * into the next test.
 */
package com.obtetro.coloringbynumber.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.calvofen.by.number.paint.ly.pixel.art.R as AppR
import com.google.android.material.tabs.TabLayout
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.adapter.AdapterFavoritesLabel
import com.obtetro.coloringbynumber.adapter.AdapterViewPagerByFindPage
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.event.SpecialEventManager
import com.obtetro.coloringbynumber.tools.CommonUtils
import com.priletec.ads.AdController
import com.priletec.ads.AdsManager
import com.obtetro.coloringbynumber.fragment.FindPageFragment
import com.obtetro.coloringbynumber.fragment.UserLibraryFragment
import com.obtetro.coloringbynumber.fragment.templateMainFragment.TemplateMainFragment
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.topic.TopicHistoryActivity
import com.obtetro.coloringbynumber.view.FavoritesLabelPopWindow
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import pl.droidsonroids.gif.GifDrawable

@RunWith(RobolectricTestRunner::class)
class TemplateActivityTest {
    /**
     * By default the activity gets empty extras and no favourite-tags popup.
     */
    private fun start(intent: Intent = Intent(), favourites: Boolean = false): ActivityController<TemplateActivity> {
        TestBackend.start()
        AppInfoPrefs.isShowFavoritesLabel = favourites
        return Robolectric.buildActivity(TemplateActivity::class.java, intent).setup().also { ShadowLooper.idleMainLooper() }
    }

    @After // the ads started here, their revenue tier and rate limit live in statics for the JVM: later tests start afresh
    fun forgetAdState() {
        // Each triple holds a class, a static field name and a value; set(null, v) works because
        // the fields are static, and 0L boxes to a Long for the long field.
        for ((c, f, v) in listOf(Triple(SpecialEventManager::class.java, "initialized", false), Triple(SpecialEventManager::class.java, "eventBean", null),
                Triple(AdController::class.java, "instance", null), Triple(AdsManager::class.java, "instance", null),
                Triple(GreenDaoUtils::class.java, "sSpecialEventBean", null), Triple(CommonUtils::class.java, "lastInterstitialTime", 0L)))
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, v)
    }

    /**
     * Extension property so every test reaches the pager the same way.
     */
    private val TemplateActivity.pager get() = findViewById<ViewPager>(AppR.id.template_view_pager)
    private fun latestPopup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    /**
     * Asserts that the next started intent targets class c and returns it; nextStartedActivity
     * removes the intent it returns, so repeated calls walk the started intents in order.
     */
    private fun startedFor(a: TemplateActivity, c: Class<*>) = shadowOf(a).nextStartedActivity.also { assertEquals(c.name, it.component?.className) }

    @Test
    fun tabsShowEachFragmentAndTheContinueBubbleOncePerDay() {
        val dao = DBUserManager.getInstance().beanTemplateInfoDao
        // Seeds one painted work for user "0", so the continue bubble has a count above zero.
        runBlocking(Dispatchers.IO) { dao.insertTemplate(BeanTemplateInfoDBM(packageResourceId = "t13-work", packageId = "t13", isPainted = 1)) }
        AppInfoPrefs.time = ""
        val a = start().get()
        val tabs = a.findViewById<TabLayout>(AppR.id.main_tabs)
        assertEquals(3, tabs.tabCount)
        val kinds = listOf(FindPageFragment::class.java, TemplateMainFragment::class.java, UserLibraryFragment::class.java)
        var bubble: PopupWindow? = null
        // Visits tabs 2, 1, 0 and then 2 again; each visit must show the matching fragment type,
        // resumed and visible, and the first popup seen is kept as the bubble.
        for (i in listOf(2, 1, 0, 2)) {
            tabs.getTabAt(i)!!.view.performClick()
            TestBackend.eventually { }
            val f = (a.pager.adapter as FragmentPagerAdapter).getItem(i)
            assertTrue(kinds[i].isInstance(f) && f.isResumed && f.requireView().isShown && a.pager.currentItem == i)
            if (bubble == null) bubble = latestPopup()!!.also { p ->
                val n = runBlocking(Dispatchers.IO) { dao.queryByUserAndPainted("0", 1)!!.size }
                assertTrue(p.isShowing && n > 0)
                // The bubble text must use the count read from the DAO.
                assertEquals(a.getString(R.string.bubble_continue_painting, n), p.contentView.findViewById<TextView>(R.id.pop_edit_color_tip).text)
            }
        }
        assertSame(bubble, latestPopup()) // the second visit on the same day shows none
        // Removes the seeded row with raw SQL so it does not affect other tests.
        DBUserManager.getInstance().openHelper.writableDatabase.execSQL("DELETE FROM BeanTemplateInfoDBM WHERE packageResourceId = 't13-work'")
    }

    @Test
    fun pushExtrasRouteToTheirPages() {
        // Type 1 with newHotTabType 1 opens the second-level page with location 1.
        val c = start(Intent().putExtra("type", "1").putExtra("newHotTabType", "1"))
        val a = c.get()
        assertEquals(1, startedFor(a, ActivityNewHotSecondLevelPage::class.java).getIntExtra("location", -1))
        // A JSON extraMap routes like plain extras: type 3 opens topic history titled with
        // defaultText, and type 4 selects tab 2.
        c.newIntent(Intent().putExtra("extraMap", """{"type":"3","defaultText":"Weekly Garden"}""")); ShadowLooper.idleMainLooper()
        assertEquals("Weekly Garden", startedFor(a, TopicHistoryActivity::class.java).getStringExtra("KEY_TOPIC_TEXT"))
        c.newIntent(Intent().putExtra("extraMap", """{"type":"4"}""")); ShadowLooper.idleMainLooper()
        assertEquals(2, a.pager.currentItem)
        // Type 2 selects tab 0, and type 5 selects tab 2.
        c.newIntent(Intent().putExtra("type", "2")); ShadowLooper.idleMainLooper()
        assertEquals(0, a.pager.currentItem)
        c.newIntent(Intent().putExtra("type", "5")); ShadowLooper.idleMainLooper()
        assertEquals(2, a.pager.currentItem)
    }

    @Test
    fun viewLinksRouteLikePushes() {
        // The type query of a view link routes as push extras do, except that type 1 opens the
        // second-level page with location 0.
        val c = start(Intent(Intent.ACTION_VIEW, Uri.parse("paintly://open?type=2")))
        val a = c.get()
        // Discover scrolls down to the weekly topic once it is laid out
        TestBackend.eventually { check(a.pager.currentItem == 0 && a.findViewById<android.view.View>(AppR.id.scrollview_find_page).scrollY > 0) }
        c.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("paintly://open?type=4"))); ShadowLooper.idleMainLooper()
        assertEquals(2, a.pager.currentItem)
        c.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("paintly://open?type=1"))); ShadowLooper.idleMainLooper()
        assertEquals(0, startedFor(a, ActivityNewHotSecondLevelPage::class.java).getIntExtra("location", -1))
    }

    @Test
    fun favouriteTagsPickedOnFirstLaunchOrderForYou() {
        // A null tag id means no favourite tag has been picked yet.
        AppInfoPrefs.saveUserLikeTagId = null
        TestBackend.start() // a first resume syncs the catalogue, tags included
        Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        // The tags must be in the category table before TemplateActivity starts, so the popup can
        // list the tag that is picked below.
        TestBackend.eventually { checkNotNull(DBDataManager.INSTANCE.getCategoryDao().findCategory("1600000000000000109")) }
        val a = start(favourites = true).get()
        val forYou = a.findViewById<ViewPager2>(AppR.id.fragment_find_page_for_you).adapter as AdapterViewPagerByFindPage
        TestBackend.eventually { check(forYou.data.isNotEmpty()) }
        AppInfoPrefs.saveAlreadyShowIdList = null // the four packages were all shown: start over, as with a larger catalogue
        val pop = latestPopup() as FavoritesLabelPopWindow
        val list = pop.contentView.findViewById<RecyclerView>(R.id.popup_favorites_label_recyclerview)
        val labels = list.adapter as AdapterFavoritesLabel
        TestBackend.eventually { check(labels.data.any { it.id == "1600000000000000109" }) }
        val pos = labels.data.indexOfFirst { it.id == "1600000000000000109" }
        // A view holder exists for the position only after the list has laid it out.
        TestBackend.eventually { check(list.findViewHolderForAdapterPosition(pos) != null) }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        pop.contentView.findViewById<TextView>(R.id.popup_favorites_label_button_start_now).performClick()
        // Start-now stores the picked tag id, closes the popup and turns the favourites flag off.
        assertEquals("1600000000000000109", AppInfoPrefs.saveUserLikeTagId)
        assertFalse(pop.isShowing || AppInfoPrefs.isShowFavoritesLabel)
        // Rose (package 203) carries the Garden tag: For you now lists it first
        TestBackend.eventually { assertEquals("1600000000000000203", forYou.data[0][0].beanResourceContents!!.businessPackageId) }
    }

    @Test
    fun backAsksToQuitAndRateUsOpensTheStore() {
        val c = start()
        val a = c.get()
        // paintlyInfo is null until it is loaded, so the test waits before changing it.
        TestBackend.eventually { check(a.paintlyInfo != null) }
        a.paintlyInfo!!.finishTemplatePaintCount = 1 // the first finished picture
        // Gaining window focus shows the rate-us popup here.
        a.onWindowFocusChanged(true)
        val rate = latestPopup()!!
        // The popup must be showing with an animated GIF in its image view.
        assertTrue(rate.isShowing && rate.contentView.findViewById<pl.droidsonroids.gif.GifImageView>(R.id.imageView2).drawable is GifDrawable)
        rate.contentView.findViewById<TextView>(R.id.rate_us_tv).performClick()
        val store = shadowOf(a).nextStartedActivity
        // Comparing a pair checks the store intent's action and data together.
        assertEquals(Intent.ACTION_VIEW to "https://play.google.com/store/apps/details?id=${a.packageName}", store.action to store.dataString)
        assertFalse(rate.isShowing)
        a.onWindowFocusChanged(true)
        assertSame(rate, latestPopup()) ; assertFalse(rate.isShowing) // only once
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // onKeyDown must consume back and open the quit dialog instead of finishing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        val quit = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(quit.isShowing)
        // The negative button closes the dialog and keeps the activity; the positive one below
        // finishes it.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); ShadowLooper.idleMainLooper()
        assertFalse(quit.isShowing || a.isFinishing)
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper()
        assertTrue(a.isFinishing)
    }

    @Test
    fun backFromColouringShowsAnInterstitialUnlessSubscribedOrAdFree() {
        val c = start()
        val a = c.get()
        TestBackend.eventually { check(a.paintlyInfo != null) }
        // An interval of 0 lets every return show an interstitial; forgetAdState also clears the
        // last interstitial time.
        val info = a.paintlyInfo!!.apply { interstitialIntervalTime = 0 }
        AppInfoPrefs.subStatus = 0
        fun back(): Boolean {
            // Tracked events are cleared before each return, so only the impressions from that
            // return are checked.
            ThinkingAnalyticsSDK.reset()
            c.newIntent(Intent().putExtra("show_back_interstitial_ad", true)); ShadowLooper.idleMainLooper()
            return ThinkingAnalyticsSDK.getTrackedEvents().any { it.eventName == "interstitial_impression" }
        }
        assertTrue(back())
        // With the no-ads purchase, and below with a subscription, returning shows no
        // interstitial.
        info.isPurchaseNoAd = true
        assertFalse(back())
        info.isPurchaseNoAd = false; info.isUserSubscription = true
        assertFalse(back())
        info.isUserSubscription = false; info.interstitialIntervalTime = 10
    }
}
