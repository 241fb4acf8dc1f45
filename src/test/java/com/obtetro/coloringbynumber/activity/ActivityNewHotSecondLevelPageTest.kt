/*
 * Seeds the backend with hot clicks, syncs packages and extension categories, and then opens
 * ActivityNewHotSecondLevelPage with argument 1. It checks the two tabs' lists (the fragments
 * tagged f0 and f1) and which activity a tap on a free, a VIP and a reward picture starts. It also
 * checks the result intent returned on back. Both databases are emptied before and after the test,
 * so rows synced by other tests do not leak in. The reward picture starts ColoringActivity only
 * after AdManager is initialised and the popup's video button is tapped.
 */
package com.obtetro.coloringbynumber.activity

import ads.AdManager
import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.adapter.AdapterFindPageNewHot
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class ActivityNewHotSecondLevelPageTest {
    private val app = App.getInstance()

    @Before @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        // The half-second pause lets writes still running from earlier activities land before the
        // tables are cleared, instead of after.
        Thread.sleep(500)
        DBDataManager.INSTANCE.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    @Test
    fun tabsListNewestAndHottestPicturesOpenByTheirRulesAndBackReturnsTouchedPackages() {
        TestBackend.start()
        // Restarting gives a server holding only its seed data, so clicks made by other tests do
        // not count.
        TestBackend.whileDown {}
        runBlocking {
            // Two clicks for ...203 and one for ...201 are committed before queryClickResource
            // reads the click data back.
            listOf("1600000000000000203", "1600000000000000203", "1600000000000000201").forEach { ServerManager.clickCommitHotData(it) }
            ServerManager.businessPackageListByNet(); ServerManager.extensionCategoryListByNet(); ServerManager.queryClickResource()
        }
        ActivityNewHotSecondLevelPage.start(app, 1)
        val a = Robolectric.buildActivity(ActivityNewHotSecondLevelPage::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun list(tag: String) = a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.fragment_new_hot_second_level_page_recyclerView)
        fun ids(tag: String) = (list(tag).adapter as AdapterFindPageNewHot).data.map { (it as BeanResourceRelationTemplateInfo).beanResourceContents!!.id }
        // Destructuring builds the four full ids by adding each suffix to the shared prefix.
        val (free, reward, vip, owl) = listOf("601", "603", "604", "608").map { "1600000000000000$it" }
        eventually {
            assertEquals(listOf(owl), ids("f0")) // packages in weekly topics and collections stay out of New
            // Only the first two entries of f1 are compared, and VIP must come before free.
            assertEquals(listOf(vip, free), ids("f1").take(2))
        }
        // Consumes the next started intent and returns only the simple class name of its
        // component, or null when nothing was started.
        fun started() = shadowOf(a).nextStartedActivity?.component?.className?.substringAfterLast(".")
        fun tap(tag: String, id: String): String? {
            // The row must be bound and on screen in the 780dp-high window. Otherwise, or if
            // indexOf returns -1, findViewHolderForAdapterPosition gives null and !! throws.
            list(tag).findViewHolderForAdapterPosition(ids(tag).indexOf(id))!!.itemView.performClick()
            return started()
        }
        assertEquals("PayActivity", tap("f1", vip))
        assertEquals("ColoringActivity", tap("f1", free))
        AdManager.getInstance().init(a, false) // as the launcher screen does
        shadowOf(Looper.getMainLooper()).idle()
        // Before the video, tapping the reward picture starts no activity and opens a popup
        // instead.
        assertEquals(null, tap("f1", reward))
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.id_video_layout).performClick()
        eventually { assertEquals("ColoringActivity", started()) }
        // The saved template of the reward picture must reach isRewardStatus 2 after the video
        // button is tapped.
        eventually { assertEquals(2, DBUserManager.getInstance().beanTemplateInfoDao.findLatestByUserAndResourceId("0", reward)?.isRewardStatus) }
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // The extra is compared as text, so both the order of the ids and the list's toString
        // format matter.
        assertEquals("[1600000000000000201, 1600000000000000202]", shadowOf(a).resultIntent.getStringExtra("new_hot_back_list"))
    }
}
