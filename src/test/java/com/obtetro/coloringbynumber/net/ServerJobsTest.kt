/*
 * Robolectric tests that run the app's server jobs against the shared test backend and check what
 * lands in the Room databases, AppInfoPrefs, the files dir and the backend's stored requests. Each
 * test seeds local state, triggers a job (an activity's first resume, view-model requests, a
 * started service or direct ServerManager calls), then polls with eventually because the jobs
 * finish asynchronously. Both databases are cleared after every test. The last test runs the calls
 * inside whileDown to show that failed requests leave earlier data in place.
 */
package com.obtetro.coloringbynumber.net

import android.icu.util.TimeZone
import android.os.Build
import androidx.activity.ComponentActivity
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.bean.BeanCategoryDBM
import com.obtetro.coloringbynumber.bean.BeanContentSnapshotDBM
import com.obtetro.coloringbynumber.bean.BeanResourceContentsDBM
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.service.ReportUserWorkProgressService
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.CalendarUtils
import com.obtetro.coloringbynumber.tools.LanguageUtils
import com.obtetro.coloringbynumber.tools.TimeZoneUtils
import com.obtetro.coloringbynumber.viewModel.UserDeviceInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paytype.PayTypeCodes
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServerJobsTest {
    /**
     * Kept so tests can read what the backend received through server.stored.
     */
    private val server = TestBackend.start()
    private val app = App.getInstance()
    private val data = DBDataManager.INSTANCE
    /**
     * Business package id used for the click count in the first test and as the work's package in
     * the service test.
     */
    private val cat = "1600000000000000201"

    /** Both databases are singletons that outlive a test. */
    @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        data.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    @Test
    fun firstResumeSyncsContentConfigAndMaterialsFromTheServer() {
        // Set false first, so the later assertTrue shows the sync turned it on.
        AppInfoPrefs.showPaintingButton = false
        // Records a click on cat before the sync; the end of this test expects the stored click
        // count for cat to reach at least 1.
        runBlocking { ServerManager.clickCommitHotData(cat) }
        // setup() drives the activity to resume, which starts the app's first-resume sync.
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // Retries the whole block until every assertion holds, since the sync runs off the test
        // thread.
        eventually {
            assertEquals("Tiere", data.getLanguageDao().findByDefaultText("Animals", "de")?.value)
            assertEquals(PayTypeCodes.FREE, data.getBannerInfoDao().queryBusinessPackage("1570389597484601346")?.payTypeCode)
            assertEquals("t01", data.getResourceContentDao().getResourceById("1600000000000000605")?.contentSnapshot?.code)
            assertTrue(data.getCategoryDao().findCategory("1600000000000000103")!!.endDateTimeStamp > 0)
            assertEquals(2, data.getExtensionCategoryDao().getExtensionCategories("1600000000000000101")?.size)
            assertEquals(listOf("1600000000000000801"), data.getBusinessPackageDao().queryByTime(System.currentTimeMillis())?.map { it.id })
            assertTrue(AppInfoPrefs.showPaintingButton)
            assertEquals(4070908800000L, AppInfoPrefs.activityPublishTime)
            // Equal lengths show the downloaded material was written byte for byte under a .jpg
            // name, not re-encoded.
            assertEquals(File("stubs/data/files/t01/wood.png").length(), File(app.filesDir, "material/wood.jpg").length())
        }
        assertTrue(runBlocking { ServerManager.queryClickResource() })
        eventually { assertTrue(data.getBannerInfoDao().queryBusinessPackage(cat)!!.click >= 1) }
    }

    @Test
    fun deviceReportReachesTheServerAndSetsTheDailyFlags() {
        App.defaultTag = "device-1"
        AppInfoPrefs.showInterstitialAdvTimes = 4
        AppInfoPrefs.previewTemplateId = "r1,r2"
        val model = UserDeviceInfoViewModel()
        val was = TimeZone.getDefault()
        // The default zone is restored in finally so later tests keep their own zone; the test
        // expects this zone's offset to read "-5".
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")) // "EST" in English
        val zone = try { TimeZoneUtils.getTimeZoneOffset().toString() } finally { TimeZone.setDefault(was) }
        assertEquals("-5", zone)
        // The same three strings are compared with the stored report below.
        model.requestSaveUserDeviceInfo(App.defaultTag, LanguageUtils.getLanguage(), zone, "${Build.BRAND} ${Build.MODEL}")
        model.requestInitShowRemoveAdv()
        model.requestInitLongPressPreviewData()
        eventually {
            // Filtering on the deviceId picks this test's report among others the backend may
            // hold; single() also fails on a duplicate report.
            val sent = server.stored("saveUserExtInfo").single { it["deviceId"].asString == "device-1" }
            assertEquals(listOf(LanguageUtils.getLanguage(), zone, "${Build.BRAND} ${Build.MODEL}"),
                listOf("language", "zone", "manufacturer").map { sent[it].asString })
            assertEquals(true, model.httpStatusLiveData.value?.success)
            // The daily flags: the interstitial counter drops to 0, both show times fall on today
            // and the preview ids are cleared.
            assertEquals(0, AppInfoPrefs.showInterstitialAdvTimes)
            assertTrue(CalendarUtils.isSameDay(AppInfoPrefs.removeAdvShowTime) && CalendarUtils.isSameDay(AppInfoPrefs.longPressPreviewTime))
            assertNull(AppInfoPrefs.previewTemplateId)
        }
    }

    @Test
    fun workProgressServiceReportsAnUnfinishedWorkWithItsCoverThenTheFinishedWork() {
        val id = "work-1"
        val works = DBUserManager.getInstance().beanTemplateInfoDao
        runBlocking(Dispatchers.IO) {
            // The content snapshot code w1 is what names the cover file w1paint.
            data.getResourceContentDao().insertAll(listOf(BeanResourceContentsDBM(id, businessPackageId = cat, contentSnapshot = BeanContentSnapshotDBM(code = "w1"))))
            works.insertTemplate(BeanTemplateInfoDBM("0", id, cat, isPainted = 1))
        }
        // A non-empty cover file, so the unfinished report carries a thumbnail ending in
        // w1paint.jpg.
        File(app.filesDir, "w1paint").writeBytes(byteArrayOf(1, 2, 3))
        report(id)
        eventually {
            val sent = server.stored("saveUnFinishProduct").single { it["deviceId"].asString == "device-2" }
            assertEquals(id, sent["code"].asString)
            assertTrue(sent["thumbnail"].asString.endsWith("w1paint.jpg"))
        }
        // Inserting the same work again with isPainted 2 makes the second report a finished one.
        runBlocking(Dispatchers.IO) { works.insertTemplate(BeanTemplateInfoDBM("0", id, cat, isPainted = 2)) }
        report(id)
        eventually {
            assertEquals(id, server.stored("finishProduct").single { it["deviceId"].asString == "device-2" }["code"].asString)
            // The finished report also removes this device's stored unfinished entry.
            assertTrue(server.stored("saveUnFinishProduct").none { it["deviceId"].asString == "device-2" })
        }
    }

    /**
     * start() only queues the service intent on the shadow app; buildService takes that intent and
     * runs onCreate and onStartCommand, because Robolectric does not start services on its own.
     */
    private fun report(id: String) {
        ReportUserWorkProgressService.start(app, "device-2", id)
        Robolectric.buildService(ReportUserWorkProgressService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    @Test
    fun unreachableServerLeavesStoredDataAsItWas() {
        // A seeded row that a failed category fetch must not overwrite.
        runBlocking(Dispatchers.IO) { data.getCategoryDao().insertList(listOf(BeanCategoryDBM("1600000000000000103", defaultText = "kept"))) }
        AppInfoPrefs.showPaintingButton = false
        val publish = AppInfoPrefs.activityPublishTime
        val stamp = AppInfoPrefs.timeStampCategoryList
        // whileDown runs the block while the backend cannot be reached.
        TestBackend.whileDown {
            runBlocking { ServerManager.categoryListByNet(); ServerManager.showPaintingButton(); ServerManager.activityTime(app) }
        }
        assertEquals("kept", runBlocking(Dispatchers.IO) { data.getCategoryDao().findCategory("1600000000000000103")?.defaultText })
        // An unchanged timestamp shows the failed fetch recorded no sync.
        assertEquals(stamp, AppInfoPrefs.timeStampCategoryList)
        assertFalse(AppInfoPrefs.showPaintingButton)
        assertEquals(publish, AppInfoPrefs.activityPublishTime)
    }
}
