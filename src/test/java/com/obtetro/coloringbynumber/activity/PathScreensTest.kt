package com.obtetro.coloringbynumber.activity

import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.TemplateInfo
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.view.PathProView
import com.painter.coloring.number.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import svg.SvgPathWrapper
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PathScreensTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /** The greenDAO row the Library lists for a bundled picture (its svg is an asset, so isSvgDone 1). */
    private fun template(name: String) = GreenDaoUtils.insertTemplate(TemplateInfo().apply { this.name = name; isSvgDone = 1 })

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Starts what the caller's launcher asked for and waits for the picture. */
    private fun <A : PathActivity> open(type: Class<A>, intent: Intent = shadowOf(app).nextStartedActivity): A {
        val a = Robolectric.buildActivity(type, intent).setup().get()
        TestBackend.eventually { assertNotNull(a.pathView?.let { PathProView.getPathSource(it) }) }
        idle(1)
        return a
    }

    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** A point (in svg units) where a tap fills block w: the view fills the last block holding the point. */
    private fun pointOn(blocks: List<SvgPathWrapper>, w: SvgPathWrapper): FloatArray {
        val b = w.bounds
        for (i in 1..19) for (j in 1..19) {
            val p = floatArrayOf(b.left + b.width() * i / 20, b.top + b.height() * j / 20)
            if (blocks.lastOrNull { it.contains(p[0], p[1]) } === w) return p
        }
        throw AssertionError("block ${w.id} is covered")
    }

    /** Taps block w where it is on screen. */
    private fun tapBlock(view: PathProView, blocks: List<SvgPathWrapper>, w: SvgPathWrapper) {
        val matrix = PathProView::class.java.getDeclaredField("drawMatrix").apply { isAccessible = true }.get(view) as Matrix
        val p = pointOn(blocks, w).also { matrix.mapPoints(it) }
        tap(view, p[0], p[1])
    }

    /** Taps every block of the selected colour, colour after colour, until all are painted. */
    private fun colourAll(a: PathActivity) {
        val view = a.pathView
        val blocks = PathProView.getPathSource(view)!!.blockPaths
        repeat(10) {
            for (w in blocks.filter { !it.isPainted && it.colorId == view.getSelectPathId() }) tapBlock(view, blocks, w)
            idle(1) // the finished colour fades out of the palette and the next one is selected
        }
        assertTrue(blocks.isNotEmpty() && blocks.all { it.isPainted })
    }

    @Test
    fun colouringAPictureSavesTheWorkAndShowsTheFinishView() {
        template("flower")
        PathActivity.launch(app, "flower")
        val a = open(PathActivity::class.java)
        colourAll(a)
        idle(2)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.share_total_rl).visibility)
        val work = GreenDaoUtils.queryUserWorkByName("flower")
        assertEquals(1, work.isFinished)
        assertEquals(1f, work.paintProgress, 0f)
        // saving copies the picture into the gallery (Robolectric's MediaCodec makes no video, so the save that follows it is called here)
        a.saveAndShare()
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val row = app.contentResolver.query(images, arrayOf(MediaStore.MediaColumns._ID), "${MediaStore.MediaColumns.DISPLAY_NAME}=?", arrayOf("flower.jpg"), null)!!
            .use { assertTrue(it.moveToFirst()); ContentUris.withAppendedId(images, it.getLong(0)) }
        assertArrayEquals(File(ImageStorageUtils.getPicturesPath(a, "flower.jpg")).readBytes(), app.contentResolver.openInputStream(row)!!.use { it.readBytes() })
    }

    @Test
    fun aHintBringsAnUnpaintedBlockOfTheSelectedColourIntoView() {
        template("flower")
        PathActivity.launch(app, "flower")
        val a = open(PathActivity::class.java)
        val view = a.pathView
        val blocks = PathProView.getPathSource(view)!!.blockPaths
        // the gold centre is colour 1's only block: painting it selects the pink petals
        tapBlock(view, blocks, blocks.single { it.colorId == 1 })
        idle(1)
        assertNotEquals(1, view.getSelectPathId())

        val hints = a.findViewById<TextView>(R.id.tvHintNum).text.toString().toInt()
        a.findViewById<View>(R.id.ivUseHint).performClick()
        idle(1)
        // the view now has an unpainted block of the selected colour at its centre: a tap there paints it
        val centre = floatArrayOf(view.width / 2f, view.height / 2f)
        Matrix().also { (PathProView::class.java.getDeclaredField("drawMatrix").apply { isAccessible = true }.get(view) as Matrix).invert(it) }.mapPoints(centre)
        val target = blocks.last { it.contains(centre[0], centre[1]) }
        assertTrue(!target.isPainted && target.colorId == view.getSelectPathId())
        tap(view, view.width / 2f, view.height / 2f)
        assertTrue(target.isPainted)
        assertEquals("${hints - 1}", a.findViewById<TextView>(R.id.tvHintNum).text.toString())
        assertEquals(hints - 1, AppInfoPrefs.mPaintColorHintCount)
    }

    @Test
    fun aTexturePictureIsColouredWithItsTexture() {
        template("tleaf")
        TexturePathActivity.launchWithReward(app, "tleaf", false)
        val a = open(TexturePathActivity::class.java)
        a.pathView.draw(Canvas(Bitmap.createBitmap(a.pathView.width, a.pathView.height, Bitmap.Config.ARGB_8888))) // a frame on screen
        colourAll(a)
        idle(2)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.share_total_rl).visibility)
        // the saved picture shows the leaf (#2E8B57 in the svg) in the greens of the zip's tleaf.png
        val picture = BitmapFactory.decodeFile(File(app.filesDir, "tleafpaint").path)
        val leaf = picture.getPixel(picture.width * 35 / 100, picture.height / 2)
        assertTrue(Integer.toHexString(leaf), leaf == 0xFFC8E6C8.toInt() || leaf == 0xFF96C896.toInt())
    }

    @Test
    fun aChallengeTimesTheColouringAndSavesTheResult() {
        template("house")
        val a = open(ChallengePathActivity::class.java, Intent(app, ChallengePathActivity::class.java).putExtra("svg_path", "house"))
        // the rules first, then the start button, then the countdown animation before the clock
        a.rulePopup.contentView.findViewById<View>(R.id.tv_okay).performClick()
        a.findViewById<View>(R.id.btn_start_countdown).performClick()
        assertEquals(View.VISIBLE, a.countdownAnimation.visibility)
        idle(4)
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_count_down).visibility)
        idle(5)
        colourAll(a)
        idle(2)
        assertTrue(a.finishPopup.isShowing)
        val work = GreenDaoUtils.queryUserWorkByName("house")
        assertEquals("challenge", work.typeName)
        assertTrue(work.challengeFinishTime > 0)
        val shown = (a.finishPopup.contentView.findViewById<TextView>(R.id.tv_end_time)).text.toString()
        assertEquals(String.format("%02d'%02d\"", work.challengeFinishTime / 60000, work.challengeFinishTime / 1000 % 60), shown)
        assertFalse(File(app.filesDir, "housepaint").length() == 0L)
    }
}
