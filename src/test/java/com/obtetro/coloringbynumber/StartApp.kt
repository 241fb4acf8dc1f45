/*
 * Starts TemplateActivity against the local BackendServer and waits until the startup sync has
 * filled six catalogue tables and set the banner timestamp. It then waits for the Discover page's
 * scroll view to become visible. Finally it draws the whole window into an ARGB_8888 bitmap and
 * saves it as a PNG. Native graphics mode makes the drawing real, and the w360dp-h640dp-xhdpi
 * qualifiers set the window's pixel size.
 */
package com.obtetro.coloringbynumber

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.calvofen.by.number.paint.ly.pixel.art.R as AppR
import com.obtetro.coloringbynumber.activity.TemplateActivity
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app from the manifest against the backend replacement and writes its screen to target/start-screen.png (`mvn -q test -Dtest=StartApp`); not part of `mvn test`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        println("backend replacement at " + TestBackend.start().url())
        val activity = Robolectric.buildActivity(TemplateActivity::class.java).setup().get()
        // The sync must leave at least one row in every one of these tables before the screen is
        // captured.
        val tables = listOf("BeanLanguageDBM", "BeanBusinessPackageDBM", "BeanResourceContentsDBM", "BeanCategoryDBM", "BeanExtensionCategoryDBM", "BannerInfoBean")
        TestBackend.eventually {
            // Runs raw SQL on the Room database and closes the cursor through use. moveToFirst is
            // needed before column 0 can be read.
            val counts = tables.associateWith { DBDataManager.INSTANCE.query("SELECT count(*) FROM $it", null).use { c -> c.moveToFirst(); c.getInt(0) } }
            assertTrue(counts.values.all { it > 0 } && AppInfoPrefs.timeStampBannerInfoList > 0)
            counts.forEach { (table, n) -> println("$table: $n rows") }
        }
        // These values are printed only for inspection; nothing asserts on them.
        println("showPaintingButton=${AppInfoPrefs.showPaintingButton} activityPublishTime=${AppInfoPrefs.activityPublishTime}")
        // the Discover tab shows its lists once they are loaded
        TestBackend.eventually { check(activity.findViewById<View>(AppR.id.scrollview_find_page).visibility == View.VISIBLE) }
        val screen = activity.window.decorView
        // The decor view must already be laid out: a width or height of 0 would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        // The quality argument 100 has no effect for PNG, which is lossless.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("TemplateActivity's screen (${bitmap.width}x${bitmap.height}) written to ${png.absolutePath}")
    }
}
