/*
 * Drives ActivityWinAwards through its three phases, which are set either by the contest times in
 * AppInfoPrefs or by ServerManager.activityTime. Before the contest it shows a countdown. During
 * the contest it shows my work, the newest and top lists, search, voting and the daily vote limit.
 * After the contest it shows the winner lists and my rank. Other tests open the popups for a
 * server that is down, a wrong clock and no network. Each test starts with a freshly restarted
 * backend and synced packages, and the databases are cleared afterwards. Uploads through
 * ServerManager create extra works whose numbers the tests vote on or claim as their own.
 */
package com.obtetro.coloringbynumber.activity

import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.glide.api.TemplateSizes as TS
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.adapter.AdapterNewHot
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.painter.coloring.number.R
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.net.URI

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class ActivityWinAwardsTest {
    private val app = App.getInstance()
    /**
     * One hour in milliseconds; the contest times below are built from it.
     */
    private val hour = 3_600_000L

    /** A new server each test: only the 3 seed works (100002: 7 votes, 100001: 3, 100003: 1), no votes cast. */
    @Before
    fun freshServer() {
        TestBackend.start()
        // Restarting through an empty whileDown drops the works and votes left by earlier tests.
        TestBackend.whileDown {}
        // Loads the business packages into Room before any activity opens.
        runBlocking { ServerManager.businessPackageListByNet() }
    }

    /** The app's first-resume sync (ActivityLifecycleStatus) runs on its own; it lands before the tables are cleared. */
    @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        Thread.sleep(500)
        DBDataManager.INSTANCE.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    private fun open(): ActivityWinAwards {
        ActivityWinAwards.start(app)
        // start() only records the intent on the shadow application. buildActivity with that
        // intent then runs the real lifecycle up to resume.
        return Robolectric.buildActivity(ActivityWinAwards::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun times(start: Long, publish: Long) {
        // The warm-up time is always set to 24 hours before the start. The tests choose a phase
        // only through these three values.
        AppInfoPrefs.activityWarmUpTime = start - 24 * hour
        AppInfoPrefs.activityStartTime = start
        AppInfoPrefs.activityPublishTime = publish
    }

    private fun popup() = shadowOf(app).latestPopupWindow
    /**
     * Returns the text of the latest toast's toast_tips view. It gives null when there is no toast
     * or the toast has no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tips)?.text?.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Uploads the same png once, registers it n times against resource ...605, and returns the
     * number of each new work.
     */
    private fun upload(n: Int) = runBlocking {
        val url = ServerManager.uploadFile(File("stubs/data/files/a01.png"), "a01.png")!!
        (1..n).map { ServerManager.uploadResource(url, "1600000000000000605")!!.no }
    }

    @Test
    fun beforeTheContestCountsDownAndShowsTheContestPicture() {
        val now = System.currentTimeMillis()
        // The start is 2 h 30 m 30 s ahead. The extra 30 s keeps the countdown at "2h 30m" while
        // the few seconds of the test pass.
        times(now + 2 * hour + 30 * 60_000 + 30_000, now + 240 * hour)
        val a = open()
        eventually { assertEquals("2h 30m", a.window.decorView.text(R.id.win_awards_join_before_button)) }
        assertTrue(a.window.decorView.text(R.id.view_stub_before_time).startsWith("The event runs from"))
        // The contest thumbnail is loaded at TS.toolbarWidth, so once it arrives its drawable's
        // intrinsic width equals that size.
        eventually { assertEquals(TS.toolbarWidth, a.findViewById<ImageView>(R.id.view_stub_thumbnail).drawable.intrinsicWidth) }
    }

    @Test
    fun duringTheContestMyWorkSearchListsAndSignedVote() {
        // Fetches the contest times from the server, which put the activity in its running phase.
        runBlocking { ServerManager.activityTime(app) }
        // Saves a finished template (isPainted 2) for the contest resource and makes 100001 the
        // user's product. The page then shows that work with its 3 seed votes, and its button
        // reads Joined.
        runBlocking(Dispatchers.IO) { DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(BeanTemplateInfoDBM("0", "1600000000000000605", "1570389597484601346", isPainted = 2)) }
        AppInfoPrefs.saveCurPaintProductId = "100001"
        val a = open()
        val root = a.window.decorView
        eventually { assertEquals(listOf("ID: 100001", "3 votes"), listOf(root.text(R.id.win_awards_image_id), root.text(R.id.win_awards_image_votes_number))) }
        assertEquals("Joined", root.text(R.id.button_join))
        root.findViewById<View>(R.id.win_awards_image_copy).performClick()
        assertEquals("100001", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text)
        root.findViewById<View>(R.id.button_join).performClick()
        // Tapping Joined opens the texture screen.
        assertEquals("com.obtetro.coloringbynumber.activity.TextureColoringActivity", shadowOf(a).nextStartedActivity.component?.className)

        fun list(tag: String) = a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.new_hot_recyclerView)
        fun entries(tag: String) = (list(tag).adapter as AdapterNewHot).data.map { it.no to it.score }
        eventually {
            // From the seed data, f0 is ordered by work number descending and f1 by score
            // descending.
            assertEquals(listOf("100003" to 1, "100002" to 7, "100001" to 3), entries("f0"))
            assertEquals(listOf("100002" to 7, "100001" to 3, "100003" to 1), entries("f1"))
        }

        // Typing the number and firing IME_ACTION_SEARCH runs the search, which answers in a
        // popup.
        a.findViewById<EditText>(R.id.activity_in_action_search_bar).apply { setText("100003") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        eventually { assertEquals(listOf("ID: 100003", "1 vote"), popup().contentView.let { listOf(it.text(R.id.search_works_id), it.text(R.id.pop_activity_in_action_search_works_votes)) }) }
        popup().dismiss()

        fun first(tag: String) = list(tag).findViewHolderForAdapterPosition(0)!!.itemView
        eventually { assertEquals("TOP 1", first("f1").text(R.id.adapter_new_hot_top_number)) }
        // the newest entry, voted from its own button
        first("f0").findViewById<View>(R.id.new_hot_work_vote_button).performClick()
        // The daily allowance is 5 votes, so one vote leaves 4.
        eventually { assertEquals("Vote successful! 4 votes left today", toast()) }
        // The server's score for 100003 went from 1 to 2.
        assertEquals(2, runBlocking { ServerManager.searchProductById("100003") }!!.list[0].score)
        eventually { assertEquals(listOf("Voted", "2 votes"), listOf(first("f0").text(R.id.new_hot_work_vote_button), first("f0").text(R.id.adapter_new_vote_number))) }
    }

    @Test
    fun theDailyVoteLimitAnswersVotesRunOut() {
        runBlocking { ServerManager.activityTime(app) }
        // Five works: three seed works plus two uploads, each to be voted on once.
        val works = listOf("100001", "100002", "100003") + upload(2)
        val a = open()
        works.forEachIndexed { i, no ->
            a.startUserVote(no)
            // Vote i leaves 4 - i: the first vote (i = 0) leaves 4 and the fifth (i = 4) leaves 0.
            eventually { assertEquals("Vote successful! ${4 - i} votes left today", toast()) }
        }
        // A sixth vote, on a freshly uploaded work, is refused because the day's allowance is used
        // up.
        a.startUserVote(upload(1)[0])
        eventually { assertEquals(a.getString(R.string.votes_run_out_hint), toast()) }
    }

    @Test
    fun afterTheContestShowsTheWinnerListsAndMyRank() {
        val now = System.currentTimeMillis()
        // The contest started 240 h ago and published its results an hour ago, so the activity
        // shows the results.
        times(now - 240 * hour, now - hour)
        // Eight uploads plus three seed works make 11 works, shown 3 + 7 + 1 across the three
        // lists; the last upload must be the one placed 11th.
        AppInfoPrefs.saveCurPaintProductId = upload(8).last()
        val a = open()
        val lists = a.findViewById<ViewGroup>(R.id.after_activity_top_annual_members_layout)
        eventually { assertEquals(3, lists.childCount) }
        assertEquals(listOf("TOP 3" to 3, "TOP 4-10" to 7, "TOP 11-30" to 1), (0 until 3).map { i ->
            lists.getChildAt(i).let { it.text(R.id.top_annual_members_theme_category_top) to
                it.findViewById<RecyclerView>(R.id.after_activity_top_theme_category_recyclerView).adapter!!.itemCount }
        })
        assertEquals("Congratulations! Your work won TOP 11, Weekly Member award!", a.window.decorView.text(R.id.after_activity_title_top))
    }

    @Test
    fun serverDownWrongClockAndNoNetworkOpenTheirPopups() {
        runBlocking { ServerManager.activityTime(app) }
        TestBackend.whileDown {
            open()
            eventually { assertEquals(app.getString(R.string.server_error_content), popup().contentView.text(R.id.network_error_pop_content)) }
            // a server whose clock is 90 s behind the device's
            val skewed = HttpServer.create(InetSocketAddress("127.0.0.1", URI(System.getProperty("paintly.server")).port), 0)
            skewed.createContext("/") { ex ->
                val body = """{"code":6000,"records":"${System.currentTimeMillis() - 90_000}"}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            skewed.start()
            try {
                val late = open()
                eventually { assertEquals("Wrong time", popup().contentView.text(R.id.network_error_pop_title)) }
                popup().contentView.findViewById<View>(R.id.network_error_pop_button_set_up).performClick()
                // The wrong-time popup's set-up button opens the date settings.
                assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(late).nextStartedActivity.action)
            } finally { skewed.stop(0) }
        }
        // With no active network, the next activity shows the network popup at once, which is why
        // the assertion below needs no eventually.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = open()
        assertEquals("Network error", popup().contentView.text(R.id.network_error_pop_title))
        popup().contentView.findViewById<View>(R.id.network_error_pop_button_set_up).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).nextStartedActivity.action)
        popup().contentView.findViewById<View>(R.id.network_error_pop_button_later).performClick()
        // Tapping Later on the network popup finishes the activity.
        assertTrue(offline.isFinishing)
    }
}
