/*
 * Exercises the Discover tab of the launcher activity against the test backend's stub catalogue
 * under Robolectric, with a fixed screen size so that list cells lay out the same way every run.
 * Each test calls discover(), which lets a throwaway activity's resume sync the catalogue into
 * Room, waits for the synced data, then starts the launcher and selects the first tab. Helpers
 * find the cell of a picture in a list or on the For you pager, scroll it into place, and report
 * which activity a tap started. Every check on background work goes through eventually. The
 * activity controller and the shared databases are torn down after each test.
 */
package com.obtetro.coloringbynumber.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.adapter.AdapterViewPagerByFindPage
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.GoodsBoughtBean
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.view.DrawLevelPopupWindow
import com.obtetro.coloringbynumber.view.FavoritesLabelPopWindow
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class DiscoverTabTest {
    private val app = App.getInstance()
    /**
     * Resource ids from the stub catalogue; the tests expect cat to open at once, garden to open
     * from its collection, rose to need payment, fox to need a reward video, and owl to be the
     * newest picture outside the topics.
     */
    private val cat = "1600000000000000601"
    private val fox = "1600000000000000603"
    private val rose = "1600000000000000604"
    private val garden = "1600000000000000605"
    private val owl = "1600000000000000608"
    private lateinit var c: ActivityController<TemplateActivity>
    private val a get() = c.get()

    @After
    fun clearDatabases() {
        // The launcher is destroyed first, and the sleep then lets pending background writes
        // finish before the tables are cleared.
        c.pause().stop().destroy()
        Thread.sleep(500)
        runBlocking(Dispatchers.IO) {
            DBDataManager.INSTANCE.clearAllTables()
            DBUserManager.getInstance().clearAllTables()
        }
    }

    /**
     * Starts the launcher on a synced catalogue (as on any launch after the first), taps the
     * Discover tab and waits for its content (For you answered).
     */
    private fun discover(sync: Boolean = true) {
        TestBackend.start()
        if (sync) {
            val host = Robolectric.buildActivity(ComponentActivity::class.java).setup() // its resume syncs the catalogue
            // Waits until the sync has stored all three things the tests rely on: the previous
            // topics, with two filled packages in the given category, packages valid at the
            // current time, and the contest's finish time in the preferences.
            eventually {
                val topics = DBDataManager.INSTANCE.getResourceContentsDao().queryByKey("PREVIOUSTOPICS")!!
                assertEquals(2, topics.first { it.category?.id == "1600000000000000110" }.extensionCategoryList!!.count { !it.beanBusinessRelation?.resources.isNullOrEmpty() })
                assertTrue(DBDataManager.INSTANCE.getBusinessPackageDao().queryByTime(System.currentTimeMillis())!!.isNotEmpty())
                assertEquals(4073587200000L, AppInfoPrefs.activityFinishTime) // the contest's times
            }
            // The host is needed only for its resume, so it is closed before the launcher is
            // built.
            host.pause().stop().destroy()
        }
        c = Robolectric.buildActivity(TemplateActivity::class.java).setup()
        // Tab 0 is Discover; the click goes through the tab's view, as a user tap would, rather
        // than selecting the tab directly.
        a.findViewById<TabLayout>(R.id.main_tabs).getTabAt(0)!!.view.performClick()
        eventually { assertEquals(View.VISIBLE, a.findViewById<View>(R.id.scrollview_find_page).visibility) }
    }

    /**
     * The pager's data is a list of pages, each a list of pictures, so flatten() gives every
     * picture on For you.
     */
    private fun forYou() = a.findViewById<ViewPager2>(R.id.fragment_find_page_for_you).adapter as AdapterViewPagerByFindPage
    private fun idle() = ShadowLooper.idleMainLooper()
    /**
     * nextStartedActivity removes the intent it returns from the queue, so each call consumes one
     * intent; null means nothing was started since the last read.
     */
    private fun started() = shadowOf(a).nextStartedActivity
    /**
     * For an intent to com.obtetro.coloringbynumber.activity.ColoringActivity this gives
     * ColoringActivity, and null when nothing was started.
     */
    private fun startedName() = started()?.component?.className?.substringAfterLast(".")
    /**
     * Ids are read from the quick adapter's data rather than from views, so rows that are not yet
     * laid out count too; an id's index here is its adapter position.
     */
    private fun ids(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as BeanResourceRelationTemplateInfo).beanResourceContents?.id }

    /** The cell of a picture in a list of pictures. */
    private fun cell(rv: RecyclerView, id: String) = cell(rv, ids(rv).indexOf(id))

    private fun cell(rv: RecyclerView, i: Int): View {
        // Scrolling and then idling makes the list lay out position i; without it the holder
        // lookup could be null and the !! would throw. An id missing from the list gives i = -1,
        // which also fails here.
        rv.scrollToPosition(i); idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The cell of a picture on the For you pager (pages of four). */
    private fun forYouCell(id: String): View {
        val pager = a.findViewById<ViewPager2>(R.id.fragment_find_page_for_you)
        eventually { assertTrue(forYou().data.flatten().isNotEmpty()) }
        // The index of the first page holding the id, or -1 when no page does.
        val page = forYou().data.indexOfFirst { row -> row.any { it.beanResourceContents?.id == id } }
        pager.setCurrentItem(page, false); idle()
        // The pager's first child is its inner RecyclerView; the page's holder contains a nested
        // grid of that page's pictures, and cell() finds the picture there.
        val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!
        return cell(holder.itemView.findViewById(R.id.adapter_recyclerview), id)
    }

    @Test
    fun forYouOpensFreePicturesOffersARewardAndSendsVipToThePaywall() {
        discover()
        eventually { assertTrue(forYou().data.flatten().isNotEmpty()) }
        assertTrue(forYou().data.flatten().map { it.beanResourceContents!!.id }.containsAll(listOf(cat, fox, rose)))
        forYouCell(cat).performClick()
        assertEquals("ColoringActivity", startedName())
        forYouCell(rose).performClick()
        assertEquals("PayActivity", startedName())
        forYouCell(fox).performClick()
        // Fox needs a reward, so the tap starts nothing; the popup it opens has a video button,
        // which plays the reward ad and then opens the picture.
        assertNull(started())
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.id_video_layout).performClick()
        eventually { assertEquals("ColoringActivity", startedName()) }
        // Status 2 is the value expected once the video has finished, stored for user 0.
        eventually { assertEquals(2, DBUserManager.getInstance().beanTemplateInfoDao.findLatestByUserAndResourceId("0", fox)?.isRewardStatus) }
        // the unlock reaches the pager, so the next tap opens the picture at once
        eventually { assertEquals(2, forYou().data.flatten().first { it.beanResourceContents?.id == fox }.beanTemplateInfo?.isRewardStatus) }
        forYouCell(fox).performClick()
        assertEquals("ColoringActivity", startedName())
    }

    @Test
    fun anAdTokenSkipsOneRewardVideo() {
        // One ad-removal token is saved before launch; the test expects it to appear as score 1
        // and to be spent by the first tap on fox, so the second tap falls back to the video
        // popup.
        runBlocking(Dispatchers.IO) { DBUserManager.getInstance().goodsBoughtDao.save(GoodsBoughtBean("com.paint.ly.colorbynumber.remove.ads", 1)) }
        discover()
        eventually { assertEquals(1, app.scoreLiveData.value) }
        forYouCell(fox).performClick()
        assertEquals("ColoringActivity", startedName())
        assertEquals(0, app.scoreLiveData.value)
        forYouCell(fox).performClick()
        assertNull(started())
        assertNotNull(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.id_video_layout))
    }

    @Test
    fun withTheServerDownDiscoverStillShowsWithAnEmptyForYou() {
        // With the backend down and no sync, discover() must still reach a visible Discover page;
        // For you is then empty rather than failing.
        TestBackend.whileDown { discover(sync = false) }
        assertTrue(forYou().data.isEmpty())
    }

    @Test
    fun pullToRefreshAndShuffleReloadForYouAndEveryEighthShuffleAsksForPreferences() {
        discover()
        // reloads runs an action, lets the main looper run one second of queued work, and then
        // waits until the pager's data is a new list object. The comparison is by identity because
        // reloaded data with equal content would pass an equality check.
        fun reloads(action: () -> Unit) {
            val before = forYou().data
            action(); ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            eventually { assertTrue(forYou().data !== before) }
        }
        reloads { a.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefresh_ly).autoRefresh() }
        // Starting the count at 0 makes the eighth shuffle the one that asks for preferences.
        // Seven taps on the shuffle button show nothing; the eighth, on the shuffle image, shows
        // the popup and resets the count to 0.
        AppInfoPrefs.shuffleCount = 0
        val prefsShown = { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.user_preferences_button_set_up) != null }
        repeat(7) { reloads { a.findViewById<View>(R.id.fragment_find_page_button_shuffle).performClick() } }
        assertFalse(prefsShown())
        reloads { a.findViewById<View>(R.id.fragment_find_page_image_shuffle).performClick() }
        assertTrue(prefsShown())
        assertEquals(0, AppInfoPrefs.shuffleCount)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.user_preferences_button_set_up).performClick()
        // The set-up button opens the tag chooser, which becomes the latest popup window.
        val labels = shadowOf(app).latestPopupWindow as FavoritesLabelPopWindow
        val tags = labels.contentView.findViewById<RecyclerView>(R.id.popup_favorites_label_recyclerview)
        eventually { assertEquals(1, tags.adapter!!.itemCount) } // the served tag
        cell(tags, 0).performClick()
        // choosing a liked tag reloads the whole page: lists cleared, then loaded again
        val collections = a.findViewById<RecyclerView>(R.id.rvFixedTopic)
        labels.contentView.findViewById<View>(R.id.popup_favorites_label_button_start_now).performClick()
        // The served tag's id is saved as the liked tag as soon as Start now is tapped.
        assertEquals("1600000000000000109", AppInfoPrefs.saveUserLikeTagId)
        assertEquals(0, collections.adapter!!.itemCount)
        eventually { assertTrue(collections.adapter!!.itemCount > 0) }
    }

    @Test
    fun bannerOpensTheAwardsInTheSyncedContestWindowElseTheServerBannerLink() {
        discover() // inside the synced contest window (warmed up, finishing in 2099)
        a.findViewById<View>(R.id.fragment_find_page_banner).performClick()
        assertEquals("ActivityWinAwards", startedName())
        // Closed by hand because discover() builds a second launcher and @After destroys only the
        // latest one.
        c.pause().stop().destroy()

        TestBackend.whileDown { // no sync brings the contest's times back
            // A finish time one millisecond in the past puts now outside the contest window.
            AppInfoPrefs.activityFinishTime = System.currentTimeMillis() - 1
            discover(sync = false)
        }
        val banner = a.findViewById<View>(R.id.fragment_find_page_banner)
        eventually { assertEquals(View.VISIBLE, banner.visibility) }
        banner.performClick()
        // After the contest the banner starts a screen whose url extra is the backend's base url
        // followed by the banner page path.
        eventually { assertEquals(TestBackend.start().url() + "/files/summer.html", started()?.getStringExtra("url")) }
    }

    @Test
    fun newAndHotStripListsNewestAndHottestCountsAClickAndItsArrowOpensTheSecondLevelPage() {
        discover()
        // ViewPager2's FragmentStateAdapter tags its fragments f plus the item id, so f0 is the
        // New page and f1 the Hot page, each with its own list.
        fun strip(tag: String) = a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.find_page_new_hot_recyclerView)
        eventually {
            assertEquals(listOf(owl), ids(strip("f0"))) // the newest packages outside the topics
            assertEquals(4, ids(strip("f1")).intersect(setOf(cat, fox, rose, garden, owl)).size) // four of the hottest
        }
        // Reads the server's statistics list for the project as text; a change after the tap shows
        // that the click was reported.
        val stats = { URL(TestBackend.start().url() + "/kkrapi/resourceStatistics/queryList?projectId=1551499880505606146").readText() }
        val before = stats()
        cell(strip("f0"), owl).performClick()
        val coloring = started()!!
        assertEquals("ColoringActivity", coloring.component!!.className.substringAfterLast("."))
        // The coloring screen is built from the captured intent so that its start-up runs; the
        // test then waits for the statistics to change.
        val painting = Robolectric.buildActivity(com.obtetro.coloringbynumber.activity.ColoringActivity::class.java, coloring).setup()
        eventually { assertTrue(stats() != before && stats().contains("1600000000000000206")) } // the click on Owl's package
        painting.pause().stop().destroy()
        // Selecting tab 1 before tapping the arrow is what the started intent is expected to carry
        // as location 1.
        a.findViewById<TabLayout>(R.id.fragment_find_page_tab_new_hot).getTabAt(1)!!.select(); idle()
        a.findViewById<View>(R.id.fragment_find_page_go_new_hot_second_level_page).performClick()
        val second = started()!!
        assertEquals("ActivityNewHotSecondLevelPage", second.component!!.className.substringAfterLast("."))
        assertEquals(1, second.getIntExtra("location", -1))
    }

    @Test
    fun weeklyTopicShowsThisWeeksPicturesWithPriceAndAPaidPictureOpensOnlyWhenBought() {
        discover()
        val list = a.findViewById<RecyclerView>(R.id.fragment_find_page_topic_recyclerView)
        eventually { assertEquals(listOf(rose, garden), ids(list)) }
        assertEquals("Weekly Garden", a.findViewById<android.widget.TextView>(R.id.fragment_find_page_topic_title).text.toString())
        val price = a.findViewById<View>(R.id.tvWeeklyPackagePrice)
        assertEquals(View.VISIBLE, price.visibility)
        a.findViewById<View>(R.id.tvWeeklyTopicViewMore).performClick()
        assertEquals("WeeklyTopicActivity", startedName())
        a.findViewById<View>(R.id.ivWeeklyTopicMore).performClick()
        assertEquals("Weekly Garden", started()!!.getStringExtra("KEY_TOPIC_TEXT"))
        cell(list, rose).performClick()
        val pay = started()!!
        assertEquals("WeeklyTopicPayActivity", pay.component!!.className.substringAfterLast("."))
        // Feeds the pay screen's success result straight to the launcher; the weekly price is then
        // hidden, and the next tap on rose opens the picture.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, Intent().putExtra("BOUGHT_WEEKLY_SUCCESS_BACK", true))
        idle()
        assertEquals(View.GONE, price.visibility)
        cell(list, rose).performClick()
        assertEquals("ColoringActivity", startedName())
    }

    @Test
    fun weeklyTopicIsReadAgainWhenTheHistoryScreenSoldACollection() {
        discover()
        val price = a.findViewById<View>(R.id.tvWeeklyPackagePrice)
        eventually { assertEquals(View.VISIBLE, price.visibility) }
        a.findViewById<View>(R.id.tvWeeklyTopicViewMore).performClick()
        val history = started()!!
        // Marks the collection as bought, as the history screen would, so that the reread
        // triggered by its result finds the collection bought and hides the price.
        runBlocking(Dispatchers.IO) { // the history screen stores the bought collection
            val dao = DBDataManager.INSTANCE.getCategoryDao()
            dao.insertList(listOf(dao.findCategory("1600000000000000103")!!.copy(isBought = true)))
        }
        shadowOf(a).receiveResult(history, Activity.RESULT_OK, Intent().putExtra("BOUGHT_NOT_CURRENT_WEEKLY_SUCCESS_BACK", true))
        eventually { assertEquals(View.GONE, price.visibility) }
    }

    @Test
    fun collectionHeaderOpensItsHistoryAndPicturesOpenOrGoToThePaywallByType() {
        discover()
        val rows = a.findViewById<RecyclerView>(R.id.rvFixedTopic)
        eventually { assertTrue(rows.adapter!!.itemCount > 0) }
        // Finds a row by the text of its title; this needs a holder for every row, so all rows
        // must already be laid out.
        fun row(title: String) = (0 until rows.adapter!!.itemCount).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<android.widget.TextView>(R.id.tvTopicTitle).text.contains(title) }
        val row = row("Garden Collection")
        val pictures = row.findViewById<RecyclerView>(R.id.rvTopic)
        assertEquals(listOf(rose, garden), ids(pictures))
        row.findViewById<View>(R.id.ivFixedTopicMore).performClick()
        val history = started()!!
        assertEquals("TopicHistoryActivity", history.component!!.className.substringAfterLast("."))
        assertEquals("Garden Collection", history.getStringExtra("KEY_TOPIC_TEXT"))
        cell(pictures, rose).performClick()
        assertEquals("PayActivity", startedName())
        // Rose is also in the paid Seasons: there, unbought, it asks for the collection
        cell(row("Seasons").findViewById(R.id.rvTopic), rose).performClick()
        assertEquals("Seasons", started()!!.getStringExtra("KEY_TOPIC_TEXT"))
        cell(pictures, garden).performClick()
        val opened = started()!!
        assertEquals("TextureColoringActivity", opened.component!!.className.substringAfterLast("."))
        // svg_origin carries Collections_ followed by the collection's title.
        assertEquals("Collections_Garden Collection", opened.getStringExtra("svg_origin"))
    }

    @Test
    fun longPressPreviewsWhileThePreviewCountLastsAndTheDifficultyIconShowsItsTip() {
        // Saves one preview token before launch; it is expected to show as progress 1, and the
        // long press on cat spends it, leaving the stored goods count at 0.
        runBlocking(Dispatchers.IO) { DBUserManager.getInstance().goodsBoughtDao.save(GoodsBoughtBean("com.paint.ly.colorbynumber.showpic", 1)) }
        discover()
        eventually { assertEquals(1, app.progressLiveData.value) }
        forYouCell(cat).performLongClick()
        assertEquals(0, app.progressLiveData.value)
        assertTrue(forYou().data.flatten().first { it.beanResourceContents?.id == cat }.isLongTouch)
        eventually { assertEquals(0, DBUserManager.getInstance().goodsBoughtDao.queryGoodsBought("com.paint.ly.colorbynumber.showpic", "com.paint.ly.colorbynumber.showpic")?.goodsNum) }
        // The paths live on the application object, so they are cleared at the end of the test to
        // keep them from reaching other tests.
        app.recentPaths.addAll(listOf("x1", "x2", "x3")) // three other pictures previewed today
        forYouCell(fox).performLongClick()
        assertEquals(a.getString(R.string.maximum_preview_limit), ShadowToast.getTextOfLatestToast())
        assertFalse(forYou().data.flatten().first { it.beanResourceContents?.id == fox }.isLongTouch)
        // Tapping the difficulty icon is expected to open a DrawLevelPopupWindow tip.
        forYouCell(cat).findViewById<View>(R.id.ivDrawLevel).performClick()
        val tip = shadowOf(app).latestPopupWindow
        assertTrue(tip is DrawLevelPopupWindow && tip.isShowing)
        app.recentPaths.clear()
    }

    @Test
    fun whatsNewTipsShowOnceOnDiscoverAndStartNowClosesThem() {
        // Starting from false, the first Discover visit shows the tips, and the second visit, in a
        // new launcher, shows none.
        AppInfoPrefs.showNewFindTips = false
        discover()
        val tips = a.supportFragmentManager.findFragmentByTag("FindNewTipsDialogFragment") as FindNewTipsDialogFragment
        val dialog = tips.dialog!!
        assertTrue(dialog.isShowing)
        // The button's id comes from a different R class, the one that holds the dialog's layout.
        dialog.findViewById<View>(com.calvofen.by.number.paint.ly.pixel.art.R.id.tvStartNow).performClick(); idle()
        assertFalse(dialog.isShowing)
        // Closed by hand before discover() builds a second launcher, since @After destroys only
        // the latest one.
        c.pause().stop().destroy()
        discover()
        assertNull(a.supportFragmentManager.findFragmentByTag("FindNewTipsDialogFragment"))
    }
}
