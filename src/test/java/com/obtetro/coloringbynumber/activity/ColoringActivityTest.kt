/*
 * Opens ColoringActivity and TextureColoringActivity for resources the backend sync brings into
 * Room, then drives them by touch. Taps on picture blocks are mapped to screen coordinates, ripple
 * buttons are drawn until they report, and private popups and fields are read by reflection. The
 * tests cover restored progress, finishing a picture, download errors and retry, hints,
 * watermarked saves and sharing, contest uploads, shop GIFs, and free colouring with materials.
 * Everything depends on the lazy host activity, whose first use starts the backend. Only user data
 * is cleared after each test; the synced catalogue stays. Native graphics mode is used because
 * rendered pixels are read back.
 */
package com.obtetro.coloringbynumber.activity

import ads.AdManager
import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.obtetro.coloringbynumber.TestBackend
import com.obtetro.coloringbynumber.bean.GoodsBoughtBean
import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.ImageStorageUtils
import com.obtetro.coloringbynumber.TestBackend.eventually
import com.obtetro.coloringbynumber.room.DBDataManager
import com.obtetro.coloringbynumber.room.DBUserManager
import com.obtetro.coloringbynumber.view.PathProView
import com.painter.coloring.number.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import svg.SvgPathWrapper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ColoringActivityTest {

    @After
    fun clearUserData() = runBlocking(Dispatchers.IO) { DBUserManager.getInstance().clearAllTables() }

    /**
     * Lazy, so the backend starts only when a test first touches host. The host is a plain
     * ComponentActivity whose only job is to launch the screens under test.
     */
    private val host by lazy { TestBackend.start(); Robolectric.buildActivity(ComponentActivity::class.java).setup().get() }

    /**
     * Advances the main looper's clock by s seconds, running the delayed tasks that fall due in
     * that time.
     */
    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    /** Starts the picture the way the app does (start, or the texture screen for a zip) once the sync has brought it into Room. */
    private fun <A : ColoringActivity> open(id: String, type: Class<A>, ready: Boolean = true, contest: Boolean = false): ActivityController<A> {
        // Touching host makes sure both it and the backend exist.
        host
        var res: String? = null
        // Retries until the sync has stored the resource with its snapshot; the !! turns an absent
        // row into a failure that is retried.
        eventually { res = DBDataManager.INSTANCE.getResourceContentDao().getResourceById(id)!!.contentSnapshot!!.resource }
        // The contest flag is passed only to ColoringActivity; any other type opens through
        // TextureColoringActivity.startActivity.
        if (type == ColoringActivity::class.java) ColoringActivity.start(host, res!!, id, "test", isActivityPic = contest)
        else TextureColoringActivity.startActivity(host, res!!, id, "test")
        val c = Robolectric.buildActivity(type, shadowOf(host).nextStartedActivity).setup()
        // When ready is true, waits until the palette has items, then lets 2 s more pass. Tests of
        // failed downloads pass false because the palette never fills.
        if (ready) { eventually { assertTrue(c.get().colorAdapter!!.items.isNotEmpty()) }; idle(2) }
        return c
    }

    private fun ColoringActivity.view() = findViewById<PathProView>(R.id.path_view)
    private fun ColoringActivity.blocks() = PathProView.getPathSource(view())!!.blockPaths

    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Down and up at the same point, 50 ms apart, so the view sees a click rather than a long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** A point of block w, in picture units, that no later block covers. */
    private fun ColoringActivity.pointIn(w: SvgPathWrapper): FloatArray {
        val b = w.bounds
        // Samples a 19x19 grid inside the block's bounds, at 1/20 to 19/20 of its width and
        // height, so the edges are skipped. A point is accepted only if its four diagonal
        // neighbours at distance 1 all hit w as the last, topmost block containing them. A tap
        // there lands on w despite rounding. first throws if no grid point qualifies.
        return (1..19).flatMap { i -> (1..19).map { j -> floatArrayOf(b.left + b.width() * i / 20, b.top + b.height() * j / 20) } }
            .first { p -> listOf(-1f, 1f).all { d -> listOf(p[0] + d, p[0] - d).all { x -> blocks().lastOrNull { it.contains(x, p[1] + d) } === w } } }
    }

    /** Taps block w where it is on screen. */
    private fun ColoringActivity.tapBlock(w: SvgPathWrapper) {
        // The private drawMatrix maps picture units to view pixels; mapPoints rewrites p in place
        // before the tap.
        val p = pointIn(w)
        (PathProView::class.java.getDeclaredField("drawMatrix").apply { isAccessible = true }.get(view()) as Matrix).mapPoints(p)
        tap(view(), p[0], p[1])
    }

    /** Paints the selected colour's blocks, colour after colour, until the picture is done. */
    private fun ColoringActivity.colourAll() = repeat(8) {
        for (w in blocks().filter { !it.isPainted && it.colorId == view().getSelectPathId() }) tapBlock(w)
        idle(1)
    }

    /**
     * Reads a private field by reflection; a renamed field throws NoSuchFieldException.
     */
    private fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    /** The finished f01 with ads and storage ready, as on a device. */
    private fun finished(): ColoringActivity {
        AdManager.getInstance().init(host, false)
        // Granting READ_MEDIA_IMAGES lets saving to the pictures folder go ahead without a
        // permission prompt.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val a = open("1600000000000000604", ColoringActivity::class.java).get()
        a.colourAll()
        idle(3)
        return a
    }

    private fun ColoringActivity.click(id: Int) { findViewById<View>(id).performClick(); idle(2) }

    /** Taps a RippleView; it reports the tap when its ripple has been drawn to the end. */
    private fun ColoringActivity.ripple(id: Int) {
        val v = findViewById<View>(id)
        tap(v, v.width / 2f, v.height / 2f)
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(v.width, v.height, android.graphics.Bitmap.Config.ARGB_8888))
        // Draws fifty frames 20 ms apart (1 s of ripple) on an offscreen canvas, since the tap is
        // reported only once the ripple has been drawn to the end.
        repeat(50) { v.draw(canvas); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        idle(1)
    }

    /** The save popup's picture (or video) button. */
    private fun ColoringActivity.download(id: Int) { (field(this, "downloadPopup") as android.widget.PopupWindow).contentView.findViewById<View>(id).performClick(); idle(2) }

    /** Whether the jpg has the grey watermark text in its bottom-right corner (f01 is plain background there). */
    private fun marked(a: ColoringActivity): Boolean {
        // Decodes the saved f01.jpg from the app's pictures path.
        val b = BitmapFactory.decodeFile(ImageStorageUtils.getPicturesPath(a, "f01.jpg"))
        // The reference background colour is the bottom-centre pixel, 4 px above the edge.
        val ref = b.getPixel(b.width / 2, b.height - 4)
        // Scans x from 60 % to 97 % of the width and y from 7 % to 3 % of the width above the
        // bottom. For a 1000 px wide image that is x 600..969 and y from height - 70 to height -
        // 31. A pixel counts as watermark when its blue, green and red differences (shifts 0, 8
        // and 16) from the reference sum to more than 90.
        return (b.width * 6 / 10 until b.width * 97 / 100).any { x -> (b.height - b.width * 7 / 100 until b.height - b.width * 3 / 100).any { y ->
            (0..16 step 8).sumOf { s -> Math.abs((b.getPixel(x, y) shr s and 0xff) - (ref shr s and 0xff)) } > 90 } }
    }

    /**
     * User "0" is the user every saved template here belongs to; !! fails when nothing was saved.
     */
    private fun saved(id: String) = runBlocking(Dispatchers.IO) { DBUserManager.getInstance().beanTemplateInfoDao.findLatestByUserAndResourceId("0", id)!! }

    @Test
    fun openingAPictureShowsItsPaletteAndCanvasAndRestoresTheSavedProgress() {
        val c = open("1600000000000000601", ColoringActivity::class.java)
        val a = c.get()
        assertEquals("a01", a.picId)
        val colours = a.colorAdapter!!.items.size
        // Paints one block of the selected colour.
        a.tapBlock(a.blocks().first { it.colorId == a.view().getSelectPathId() })
        idle(1)
        // Pausing, stopping and destroying the activity lets it save progress. One painted block
        // saves isPainted 1, against 2 for a finished picture further down.
        c.pause().stop().destroy()
        idle(1)
        assertEquals(1, saved("1600000000000000601").isPainted)
        val again = open("1600000000000000601", ColoringActivity::class.java).get()
        assertEquals(1, again.blocks().count { it.isPainted })
        assertEquals(colours - 1, again.colorAdapter!!.items.size)
        // a zip resource opens in the texture screen, its canvas filling with textures
        val t = open("1600000000000000605", TextureColoringActivity::class.java).get()
        assertEquals("t01", t.picId)
        // colorTexture is private; true shows the view is colouring with textures.
        assertTrue(PathProView::class.java.getDeclaredField("colorTexture").apply { isAccessible = true }.get(t.view()) as Boolean)
    }

    @Test
    fun colouringEveryBlockFinishesThePictureWithItsStarLevelAndSavesIt() {
        val a = open("1600000000000000604", ColoringActivity::class.java).get()
        // the package's difficulty 3 shows the "harder" badge
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.clDrawStarLevel).visibility)
        assertEquals(a.getString(R.string.harder_pic), a.findViewById<TextView>(R.id.tvDrawStarLevel).text.toString())
        a.colourAll()
        idle(3)
        assertTrue(a.blocks().all { it.isPainted })
        val progress = a.findViewById<ProgressBar>(R.id.progress)
        // A full progress bar has progress equal to max.
        assertEquals(progress.max, progress.progress)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.share_total_rl).visibility)
        val work = saved("1600000000000000604")
        assertEquals(2, work.isPainted)
        // isPainted 2 together with paintProgress 1 marks the saved work as finished.
        assertEquals(1f, work.paintProgress, 0f)
    }

    @Test
    fun aPictureWhoseDownloadFailsShowsTheErrorViewAndItsRetryLoadsIt() {
        lateinit var a: ColoringActivity
        // Touching host starts the sync before the backend goes down. The next line waits for the
        // resource row, so the activity can still look the picture up while the server is off.
        host
        eventually { DBDataManager.INSTANCE.getResourceContentDao().getResourceById("1600000000000000601")!! }
        TestBackend.whileDown {
            a = open("1600000000000000601", ColoringActivity::class.java, ready = false).get()
            // With the server off, the picture's file cannot be fetched, so the error view shows.
            eventually { assertEquals(View.VISIBLE, a.findViewById<View>(R.id.error_view).visibility) }
        }
        // The retry runs after whileDown has restarted the server.
        a.findViewById<View>(R.id.btn_try_again).performClick()
        eventually { assertTrue(a.colorAdapter!!.items.isNotEmpty()) }
        assertEquals(View.GONE, a.findViewById<View>(R.id.error_view).visibility)
        // a picture the server doesn't have (404) shows the error view too
        eventually { DBDataManager.INSTANCE.getResourceContentDao().run { insertAll(listOf(getResourceById("1600000000000000604")!!.apply { contentSnapshot!!.resource = TestBackend.start().url() + "/files/missing.svg" })) } }
        val b = open("1600000000000000604", ColoringActivity::class.java, ready = false).get()
        eventually { assertEquals(View.VISIBLE, b.findViewById<View>(R.id.error_view).visibility) }
    }
    @Test
    fun aHintUsesABoughtHintFirstThenAFreeOneThenARewardVideoRefillsThem() {
        val hint = "com.paint.ly.colorbynumber.hint"
        // One bought hint in the goods table, plus one free hint count in the prefs.
        runBlocking(Dispatchers.IO) { DBUserManager.getInstance().goodsBoughtDao.save(GoodsBoughtBean(hint, 1)) }
        AppInfoPrefs.mPaintColorHintCount = 1
        AdManager.getInstance().init(host, false)
        val a = open("1600000000000000601", ColoringActivity::class.java).get()
        val num = a.findViewById<TextView>(R.id.tvHintNum)
        assertEquals("1", num.text.toString())
        // The first hint spends the bought one: goods drops to 0 while the free count stays 1.
        a.click(R.id.ivUseHint)
        // the hint points at an unpainted block of the selected colour
        assertEquals(a.blocks().first { !it.isPainted && it.colorId == a.view().getSelectPathId() }.id, field(a.view(), "hintId"))
        eventually { assertEquals(0, DBUserManager.getInstance().goodsBoughtDao.queryGoodsBought(hint, hint)!!.goodsNum) }
        assertEquals(1, AppInfoPrefs.mPaintColorHintCount)
        // The second hint uses the free one, leaving 0, and the label switches to "AD".
        a.click(R.id.ivUseHint)
        assertEquals(0, AppInfoPrefs.mPaintColorHintCount)
        assertEquals("AD", num.text.toString())
        // With nothing left, a third tap refills the free count to 1; this path relies on
        // AdManager being initialised above.
        a.click(R.id.ivUseHint)
        assertEquals(1, AppInfoPrefs.mPaintColorHintCount)
        assertEquals("1", num.text.toString())
    }

    @Test
    fun aNewUsersFirstPictureHasThreeFreeHints() {
        host
        // Launching TemplateActivity first creates the app-info row, which the picture then finds
        // as paintlyInfo with 3 hints.
        Robolectric.buildActivity(TemplateActivity::class.java).setup() // the first launch makes the app-info row
        val a = open("1600000000000000601", ColoringActivity::class.java).get()
        assertNotNull(a.paintlyInfo)
        assertEquals("3", a.findViewById<TextView>(R.id.tvHintNum).text.toString())
    }

    @Test
    fun theFinishedWorkIsSavedAsAWatermarkedJpgAndShared() {
        val a = finished()
        // Opens the save popup; download_pic saves the jpg that marked() inspects.
        a.ripple(R.id.save_album_rv)
        a.download(R.id.download_pic)
        assertTrue(marked(a))
        a.ripple(R.id.share_image_rv)
        // Image sharing ends in a chooser intent started by the activity itself.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // a finished texture picture is shared as an image after its video share too
        val t = open("1600000000000000605", TextureColoringActivity::class.java).get()
        t.colourAll()
        idle(3)
        t.ripple(R.id.share_video_rv)
        t.ripple(R.id.share_image_rv)
        // The texture screen's chooser is taken from the application's shadow, not the activity's.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host.application).nextStartedActivity.action)
    }

    @Test
    fun aRewardVideoRemovesTheWatermark() {
        val a = finished()
        // Tapping remove_water_mark_rl, with ads initialised by finished(), makes the next saved
        // jpg come out unmarked.
        a.click(R.id.remove_water_mark_rl)
        a.ripple(R.id.save_album_rv)
        a.download(R.id.download_pic)
        assertFalse(marked(a))
    }
    @Test
    fun aFinishedContestPictureIsUploadedAndRegisteredAndItsProductIdKept() {
        val a = open("1600000000000000602", ColoringActivity::class.java, contest = true).get()
        a.colourAll()
        idle(3)
        // Done on a contest picture uploads the work; the number it is registered under ends up in
        // saveCurPaintProductId.
        a.click(R.id.svg_color_done)
        eventually { assertNotNull(AppInfoPrefs.saveCurPaintProductId) }
        idle(2)
        val no = AppInfoPrefs.saveCurPaintProductId!!
        assertEquals(a.getString(R.string.work_id, no), a.findViewById<TextView>(R.id.win_award_in_action_work_id).text.toString())
        // the server holds the work under that number, its thumbnail the uploaded jpg
        val product = com.google.gson.JsonParser.parseString(java.net.URL(TestBackend.start().url() + "/kkruserapi/paintly/newestProduct?no=" + no).readText())
            .asJsonObject.getAsJsonObject("records").getAsJsonArray("list")[0].asJsonObject
        assertEquals("1600000000000000602", product["resourceId"].asString)
        // The thumbnail URL must serve data that decodes as a bitmap.
        assertNotNull(BitmapFactory.decodeStream(java.net.URL(product["thumbnail"].asString).openStream()))
    }

    @Test
    fun theShoppingGifsShowAndOpenTheirPagesInTheWebView() {
        val url = TestBackend.start().url() + "/files/summer.html"
        // the configured shop GIF, downloaded earlier under its name, shows once the countdown ends
        host.getSharedPreferences("fireBase_config", 0).edit().putString("commerce_html_url_2", "$url?top").putString("commerce_html_url_3", "$url?bottom")
            .putString("commerce_icon_url_3", TestBackend.start().url() + "/files/shop.gif").putInt("commerce_hide_time", 1).commit()
        // Puts star.gif under the name the icon URL ends with. With ShadowGifInfoHandle it decodes
        // as a 1x1 GIF.
        host.assets.open("star.gif").use { gif -> java.io.File(host.filesDir, "shop.gif").outputStream().use { gif.copyTo(it) } }
        val a = open("1600000000000000601", ColoringActivity::class.java).get()
        val shop = a.findViewById<View>(R.id.bottom_e_commerce_gifView)
        eventually { assertTrue(shop.isShown && shop.background is pl.droidsonroids.gif.GifDrawable) }
        // Each GIF must open WebViewActivity with its own configured page in the "url" extra.
        for ((id, page) in listOf(R.id.top_e_commerce_gifView to "$url?top", R.id.bottom_e_commerce_gifView to "$url?bottom")) {
            a.click(id)
            val web = shadowOf(a).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals(page, web.getStringExtra("url"))
        }
    }
    @Test
    fun freeColouringRecoloursAFinishedColourAndAppliesAMaterialWhileAVipMaterialAsksForPremium() {
        val a = open("1600000000000000601", ColoringActivity::class.java).get()
        val colour = a.view().getSelectPathId()
        // Tapping every block of the selected colour finishes that colour, so it appears in the
        // finished list.
        for (w in a.blocks().filter { it.colorId == colour }) a.tapBlock(w)
        idle(2)
        // the finished colours' list, then the colour in it, opens the free-colouring popup
        a.click(R.id.svg_color_all)
        (field(a, "hintPopup") as android.widget.PopupWindow).contentView.item(R.id.svg_color_list_view_ed, 0)
        // Position 0 of the finished list, tapped just above, is the colour just completed;
        // tapping it opens this popup.
        val pop = (field(a, "freeColoringPopWindow") as android.widget.PopupWindow).contentView
        assertTrue(pop.isShown)
        // Remembers the colour at position 3 of the popup's colour list before tapping it.
        val picked = ((pop.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.pop_free_coloring_color_recyclerview).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data[3] as com.obtetro.coloringbynumber.bean.BeanFreeColoringColor).color
        pop.item(R.id.pop_free_coloring_color_recyclerview, 3)
        pop.item(R.id.pop_free_coloring_material_recyclerview, 1) // wood, free
        pop.findViewById<View>(R.id.pop_free_coloring_confirm).performClick()
        idle(1)
        // colorCustom maps the colour id to the picked colour, and materialNames maps it to a name
        // such as "wood_" followed by a number.
        assertEquals(picked, (field(a.view(), "colorCustom") as Map<*, *>)[colour])
        val material = (field(a.view(), "materialNames") as Map<*, *>)[colour] as String
        assertTrue(material.startsWith("wood_"))
        // the rendered picture shows the colour's blocks in wood blended with the colour by its mode; "None" takes it off
        val e = PathProView.getPathSource(a.view())!!
        val p = a.pointIn(a.blocks().first { it.colorId == colour })
        // Renders the picture 1024 px wide. p is moved from picture units by subtracting the view
        // origin and scaling by 1024 / width on both axes.
        fun shown() = a.view().renderToBitmap(true, null)!!.getPixel(((p[0] - e.viewLeft) * 1024 / e.width).toInt(), ((p[1] - e.viewTop) * 1024 / e.width).toInt())
        // The top-left pixel of wood.jpg serves as the material sample.
        val wood = BitmapFactory.decodeFile(ImageStorageUtils.getInternalPath(a, "material") + "/wood.jpg").getPixel(0, 0)
        // The part after "_" is read as an index into PorterDuff.Mode.values(). Drawing wood over
        // the picked colour in that mode gives the expected blend.
        val blend = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(picked) }
            .also { android.graphics.Canvas(it).drawColor(wood, android.graphics.PorterDuff.Mode.values()[material.substringAfter("_").toInt()]) }.getPixel(0, 0)
        // The blend must differ from the plain colour, and each rendered channel must lie within 2
        // of it.
        assertTrue(blend != picked && listOf(16, 8, 0).all { s -> Math.abs((shown() shr s and 255) - (blend shr s and 255)) <= 2 })
        a.click(R.id.svg_color_all)
        (field(a, "hintPopup") as android.widget.PopupWindow).contentView.item(R.id.svg_color_list_view_ed, 0)
        pop.item(R.id.pop_free_coloring_material_recyclerview, 0) // None
        pop.findViewById<View>(R.id.pop_free_coloring_confirm).performClick()
        idle(1)
        // With None chosen, the block shows exactly the picked colour.
        assertEquals(picked, shown())
        // a VIP material goes to the premium page
        a.click(R.id.svg_color_all)
        (field(a, "hintPopup") as android.widget.PopupWindow).contentView.item(R.id.svg_color_list_view_ed, 0)
        // The material at position 2 is a VIP one, so tapping it starts PayActivity instead of
        // applying it.
        pop.item(R.id.pop_free_coloring_material_recyclerview, 2)
        assertEquals(PayActivity::class.java.name, shadowOf(host.application).nextStartedActivity.component!!.className)
    }

    /** Taps the item at position of the list in this view. */
    private fun View.item(list: Int, position: Int) {
        // Idling before and after the tap makes sure the list is laid out and the tap's work has
        // run.
        idle(1)
        findViewById<androidx.recyclerview.widget.RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.let { tap(it, it.width / 2f, it.height / 2f) }
        idle(1)
    }
}
