/*
 * Exercises the Me tab of TemplateActivity. Works are seeded in Room as a resource plus a template
 * row per package, and in greenDAO as UserWorkInfo rows. The in-progress and finished pages are
 * then opened and their grids tapped. Each tap opens a popup whose buttons continue, restart,
 * save, share or delete a work. Results are read back from the started intent, the stored template
 * row and the grid's items. openMeTab must run first because it sets activity and lib, which the
 * other helpers read.
 */
package com.obtetro.coloringbynumber.fragment

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.activity.ChallengePathActivity
import com.obtetro.coloringbynumber.activity.ColoringActivity
import com.obtetro.coloringbynumber.activity.PathActivity
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.bean.BeanContentSnapshotDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.UserWorkInfo
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.view.SharePathView
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The Me tab of TemplateActivity, on works saved in Room (DBUserManager) and greenDAO. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        DBDataManager.INSTANCE.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    private lateinit var activity: TemplateActivity
    private lateinit var lib: UserLibraryFragment

    /**
     * Advances the main looper's clock by s seconds, running any tasks posted with delays in that
     * span.
     */
    private fun idle(s: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    /** Room rows of started pictures: one resource (svg from the assets) per package, and its template row. */
    private fun saveWorks(vararg works: Triple<String, Int, Float>) = runBlocking(Dispatchers.IO) {
        // Each Triple is code, isPainted and paintProgress. For example, Triple("house", 1, 0.4f)
        // stores resource res_house in package pkg_house pointing at house.svg. It also stores a
        // template row of user "0" with isPainted 1 and progress 0.4.
        DBDataManager.INSTANCE.getResourceContentDao().insertAll(works.map { (code, _, _) ->
            BeanResourceContentsDBM("res_$code", businessPackageId = "pkg_$code", contentSnapshot = BeanContentSnapshotDBM(code = code, resource = "$code.svg"))
        })
        works.forEach { (code, painted, progress) ->
            DBUserManager.getInstance().beanTemplateInfoDao.insertTemplate(BeanTemplateInfoDBM("0", "res_$code", "pkg_$code", isPainted = painted, paintProgress = progress))
        }
    }

    /**
     * Returns the stored template row of user "0" for pkg_code, or null if there is none.
     */
    private fun template(code: String) = runBlocking(Dispatchers.IO) { DBUserManager.getInstance().beanTemplateInfoDao.findByUserAndPackage("0", "pkg_$code") }

    /** Starts the launcher and taps the Me tab, then shows page [page] of it. */
    private fun openMeTab(page: Int) {
        TestBackend.start()
        activity = Robolectric.buildActivity(TemplateActivity::class.java).setup().get()
        // Tab 2 of the main tabs opens the UserLibraryFragment; main_tabs comes from the other R
        // class, named in full.
        activity.findViewById<TabLayout>(com.calvofen.by.number.paint.ly.pixel.art.R.id.main_tabs).getTabAt(2)!!.view.performClick()
        idle(2)
        lib = activity.supportFragmentManager.fragments.first { it is UserLibraryFragment } as UserLibraryFragment
        // page picks the works tab: 0 lists works in progress and 1 lists finished works.
        lib.requireView().findViewById<TabLayout>(R.id.uw_tabs).getTabAt(page)!!.view.performClick()
        idle(2)
    }

    /**
     * Looks up the grid in the first child fragment of type F.
     */
    private inline fun <reified F> grid(): RecyclerView =
        lib.childFragmentManager.fragments.first { it is F }.requireView().findViewById<RecyclerView>(R.id.user_work_rv).apply {
            // A RecyclerView creates no view holders until it is laid out. Measuring and laying it
            // out at 1080 by 1920 lets findViewHolderForAdapterPosition return them.
            measure(1080, 1920); layout(0, 0, 1080, 1920)
        }

    /**
     * The items are mixed: BeanResourceRelationTemplateInfo for Room works and UserWorkInfo for
     * greenDAO works.
     */
    private fun RecyclerView.items() = (adapter as BaseQuickAdapter<*, *>).data

    private fun RecyclerView.tap(match: (Any?) -> Boolean): PopupWindow {
        // indexOfFirst gives -1 when nothing matches, and the assertion reports this as an
        // unlisted item.
        val pos = items().indexOfFirst(match)
        assertTrue("item listed", pos >= 0)
        findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
        // Returns the popup the app showed most recently, which must be open.
        return latestPopup().also { assertTrue(it.isShowing) }
    }

    /**
     * Idles 2 s after the click, so posted work runs before the next step.
     */
    private fun PopupWindow.click(id: Int) = contentView.findViewById<View>(id).performClick().also { idle(2) }

    /** Idles the main looper until check passes (20 s at most). */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Fails once 20 s pass without check returning true. Each round idles one second of looper
        // time and sleeps 50 ms so background threads can progress.
        while (!check()) { assertTrue(System.currentTimeMillis() < end); idle(); Thread.sleep(50) }
    }

    private fun tabText(i: Int) = lib.requireView().findViewById<TabLayout>(R.id.uw_tabs).getTabAt(i)!!.text

    /**
     * Consumes the next started intent, so calls are matched one to one with launches.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Matches a Room work by its package id, pkg_code.
     */
    private fun pkg(code: String): (Any?) -> Boolean = { (it as? BeanResourceRelationTemplateInfo)?.beanTemplateInfo?.packageId == "pkg_$code" }

    @Test
    fun worksInProgressAreListedContinuedRestartedDeletedAndChallengesRetried() {
        // flower is nearly done and house is at 40%; greenDAO adds a challenge house and a plain
        // flower.
        saveWorks(Triple("flower", 1, 0.996f), Triple("house", 1, 0.4f))
        GreenDaoUtils.insertUserWorkInfo(UserWorkInfo().apply { svgFileName = "house"; isFinished = 0; paintProgress = 0.5f; categoryName = "challenge" })
        GreenDaoUtils.insertUserWorkInfo(UserWorkInfo().apply { svgFileName = "flower"; isFinished = 0; paintProgress = 0.2f })
        openMeTab(0)
        val rv = grid<UserWorkFragment>()
        // started pictures with their packages, then the greenDAO works
        assertTrue(rv.items().any(pkg("house")) && rv.items().any { it is UserWorkInfo && it.svgFileName == "house" })
        // Two Room works and two greenDAO works make the count 4.
        assertEquals(activity.getString(R.string.user_work_in_progress, 4), tabText(0))

        var popup = rv.tap(pkg("flower"))
        // Progress 0.996 shows as 99%, so the percentage is cut rather than rounded: 99.6 becomes
        // 99.
        assertEquals("99%", popup.contentView.findViewById<TextView>(R.id.user_work_progress).text)
        popup.click(R.id.tv_continue)
        // A Room work continues in ColoringActivity with its svg resource file name.
        started().let { assertEquals(ColoringActivity::class.java.name, it.component!!.className); assertEquals("flower.svg", it.getStringExtra("svg_path")) }

        popup = rv.tap(pkg("flower"))
        popup.click(R.id.tv_uw_restart)
        // Restart asks for confirmation, and tv_uw_restart_ok gives it.
        popup.click(R.id.tv_uw_restart_ok)
        // the editor opens once the reset is stored
        until { shadowOf(activity).peekNextStartedActivity() != null }
        // The reset stores isPainted 0 and progress 0 on the same template row.
        assertTrue(template("flower")!!.let { it.isPainted == 0 && it.paintProgress == 0f })
        // my_origin again_pic marks the editor as opened by a restart.
        assertEquals("again_pic", started().getStringExtra("my_origin"))

        popup = rv.tap(pkg("house"))
        popup.click(R.id.tv_uw_delete)
        // back closes the delete confirmation first, then the popup
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The popup stays open, with the rl_delete confirmation layout hidden.
        assertTrue(popup.isShowing && popup.contentView.findViewById<View>(R.id.rl_delete).visibility == View.GONE)
        popup.click(R.id.tv_uw_delete)
        popup.click(R.id.delete_ok)
        // Deleting keeps the template row but resets isPainted to 0, and a freshly fetched grid no
        // longer lists the work.
        until { template("house")!!.isPainted == 0 && grid<UserWorkFragment>().items().none(pkg("house")) }

        // the works kept in greenDAO: a plain one continues on the path screen, a challenge is tried again
        grid<UserWorkFragment>().tap { it is UserWorkInfo && it.svgFileName == "flower" }.click(R.id.tv_continue)
        // The greenDAO work passes its bare svgFileName, without .svg, to PathActivity.
        started().let { assertEquals(PathActivity::class.java.name, it.component!!.className); assertEquals("flower", it.getStringExtra("svg_path")) }
        popup = grid<UserWorkFragment>().tap { (it as? UserWorkInfo)?.categoryName == "challenge" }
        popup.click(R.id.tv_continue)
        // Continuing a challenge first shows a second popup, whose try-again button starts
        // ChallengePathActivity.
        latestPopup().click(R.id.btn_challenge_again)
        started().let { assertEquals(ChallengePathActivity::class.java.name, it.component!!.className); assertEquals("house", it.getStringExtra("svg_path")) }
    }

    @Test
    fun finishedWorksArePreviewedSavedSharedRestartedAndDeleted() {
        // isPainted 2 with progress 1 lists both Room works as finished; the greenDAO house is
        // finished too.
        saveWorks(Triple("flower", 2, 1f), Triple("house", 2, 1f))
        GreenDaoUtils.insertUserWorkInfo(UserWorkInfo().apply { svgFileName = "house"; isFinished = 1; paintProgress = 1f })
        // Storage permissions are granted up front, so saving a picture does not stop at a
        // permission request.
        shadowOf(activityApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        openMeTab(1)
        val rv = grid<UserWorkCompleteFragment>()
        var popup = rv.tap(pkg("flower"))
        // the preview draws the work from its svg
        until { popup.contentView.findViewById<SharePathView>(R.id.share_path_view).svgEntity != null }

        popup.click(R.id.tv_uw_save)
        // download_pic in the save popup writes flower.jpg under the pictures path, and a
        // non-empty file shows it was written.
        latestPopup().click(R.id.download_pic)
        assertTrue(File(ImageStorageUtils.getPicturesPath(activity, "flower.jpg")).length() > 0)

        // The preview popup stays open after saving, so its share buttons are used next.
        popup.click(R.id.tv_share_image)
        assertEquals(Intent.ACTION_CHOOSER, started().action)
        // Robolectric's MediaCodec gives no input surface, so the time-lapse export fails and says so
        popup.click(R.id.tv_share_video)
        until { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.save_failed) }
        // a saved time-lapse is shared as it is
        File(ImageStorageUtils.getMoviesFilesPath(activity, "flower.mp4")).writeBytes(ByteArray(8))
        popup.click(R.id.tv_share_video)
        assertEquals(Intent.ACTION_CHOOSER, started().action)

        popup.click(R.id.tv_uw_restart)
        popup.click(R.id.tv_uw_restart_ok)
        until { shadowOf(activity).peekNextStartedActivity() != null }
        // Restarting a finished work resets isPainted to 0 as well.
        assertEquals(0, template("flower")!!.isPainted)
        assertEquals("again_pic", started().getStringExtra("my_origin"))

        popup = grid<UserWorkCompleteFragment>().tap(pkg("house"))
        popup.click(R.id.tv_uw_delete)
        // Finished works confirm deletion with delete_ok_tv, not with the in-progress page's
        // delete_ok.
        popup.click(R.id.delete_ok_tv)
        until { template("house")!!.isPainted == 0 && grid<UserWorkCompleteFragment>().items().none(pkg("house")) }
        // a finished work kept in greenDAO is deleted from it
        popup = grid<UserWorkCompleteFragment>().tap { it is UserWorkInfo && it.svgFileName == "house" }
        popup.click(R.id.tv_uw_delete)
        popup.click(R.id.delete_ok_tv)
        // greenDAO no longer returns the house work, and no UserWorkInfo remains on the page.
        assertTrue(GreenDaoUtils.queryUserWork(0, 20, 1).none { it.svgFileName == "house" })
        assertTrue(grid<UserWorkCompleteFragment>().items().none { it is UserWorkInfo })
    }

    @Test
    fun withNoWorksEachPageShowsItsEmptyView() {
        // @After runs only after each test, so rows left by tests outside this class are cleared
        // before this one starts.
        clearDatabases()
        openMeTab(0)
        // With no data, the adapter shows its empty view as item 0.
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, grid<UserWorkFragment>().findViewHolderForAdapterPosition(0)!!.itemViewType)
        lib.requireView().findViewById<TabLayout>(R.id.uw_tabs).getTabAt(1)!!.view.performClick()
        idle(2)
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, grid<UserWorkCompleteFragment>().findViewHolderForAdapterPosition(0)!!.itemViewType)
        // The finished tab's title carries a count of 0.
        assertEquals(activity.getString(R.string.user_work_finished, 0), tabText(1))
    }

    /**
     * Returns the Robolectric application, whose shadow records the popups shown.
     */
    private fun activityApp() = org.robolectric.RuntimeEnvironment.getApplication()

    /**
     * Returns the popup the app showed most recently, whether or not it is still open.
     */
    private fun latestPopup(): PopupWindow = shadowOf(activityApp()).latestPopupWindow
}
