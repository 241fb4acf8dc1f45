package com.obtetro.coloringbynumber.activitystatus

import androidx.activity.ComponentActivity
import backend.BackendServer
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.net.ServerManager
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URI
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ActivityLifecycleStatusTest {
    private val day = 86_400_000L

    /** The app's first-resume sync (ActivityLifecycleStatus) runs on its own; it lands before the tables are cleared. */
    @After
    fun clearDatabases() = runBlocking(Dispatchers.IO) {
        Thread.sleep(500)
        DBDataManager.INSTANCE.clearAllTables()
        DBUserManager.getInstance().clearAllTables()
    }

    @Test
    fun aTop30WorkGetsTheAwardOfItsRankWhichLapsesAfterTheDeadline() {
        val publish = System.currentTimeMillis() - 10 * day
        AppInfoPrefs.activityPublishTime = publish
        // the server's contest ended with this publish time; its works: 3 seeds, then 8 uploads ranked 4th to 11th
        TestBackend.start()
        TestBackend.whileDown {
            val data = Files.createTempDirectory("contest").toFile().also { File("stubs/data").copyRecursively(it) }
            File(data, "paintly_gp/activate_3_2_0/activity_time.json").writeText(
                """{"activityWarmUpTime":0,"activityStartTime":${publish - 20 * day},"activityPublishTime":$publish,"activityFinishTime":${publish + 3 * day}}""")
            val server = BackendServer.start(URI(System.getProperty("paintly.server")).port, data)
            try {
                val works = runBlocking { (1..8).map { ServerManager.uploadResource("${server.url()}/files/a01.png", "1600000000000000605")!!.no } }
                // 4th: a monthly award, valid for 31 days from the publish time
                AppInfoPrefs.saveCurPaintProductId = works.first()
                val app = Robolectric.buildActivity(ComponentActivity::class.java).setup()
                eventually { assertEquals(2 to publish + 31 * day, AppInfoPrefs.saveActivityAwardStatus to AppInfoPrefs.saveAwardVipDeadline) }
                app.pause().resume() // a dialog over the screen: it stays started
                // 11th, on a device that has no award yet: a weekly award, past its 7 days
                AppInfoPrefs.saveCurPaintProductId = works.last()
                AppInfoPrefs.saveActivityAwardStatus = -1
                app.pause().stop().restart().resume()
                eventually { assertEquals(4 to publish + 7 * day, AppInfoPrefs.saveActivityAwardStatus to AppInfoPrefs.saveAwardVipDeadline) }
                // the next return to the foreground asks the server's time, which is past the deadline
                app.pause().stop().restart().resume()
                eventually { assertEquals(0, AppInfoPrefs.saveActivityAwardStatus) }
            } finally { server.stop() }
        }
    }
}
