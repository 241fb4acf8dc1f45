package com.obtetro.coloringbynumber

import androidx.activity.ComponentActivity
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app from the manifest against the backend replacement (`mvn -q test -Dtest=StartApp`); not part of `mvn test`. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("backend replacement at " + TestBackend.start().url())
        // TemplateActivity is not in the build yet: any resumed activity starts the content sync.
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val tables = listOf("BeanLanguageDBM", "BeanBusinessPackageDBM", "BeanResourceContentsDBM", "BeanCategoryDBM", "BeanExtensionCategoryDBM", "BannerInfoBean")
        TestBackend.eventually {
            val counts = tables.associateWith { DBDataManager.INSTANCE.query("SELECT count(*) FROM $it", null).use { c -> c.moveToFirst(); c.getInt(0) } }
            assertTrue(counts.values.all { it > 0 } && AppInfoPrefs.timeStampBannerInfoList > 0)
            counts.forEach { (table, n) -> println("$table: $n rows") }
        }
        println("showPaintingButton=${AppInfoPrefs.showPaintingButton} activityPublishTime=${AppInfoPrefs.activityPublishTime}")
    }
}
