/*
 * Drives PathProView through real touch events over a parsed three-block SVG. A tap paints a block
 * only when its colour id is the selected one, and applyOffset writes progress, a painted flag and
 * the painted ids into the template bean. useHint moves the viewport so that an off-screen
 * unpainted block of the selected colour lies under the view centre. renderToBitmap draws painted
 * blocks in their SVG colours and unpainted ones white. JUnit builds a fresh instance per test, so
 * the entity, bean and view start unpainted each time.
 */
package com.obtetro.coloringbynumber.view

import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.obtetro.coloringbynumber.bean.BeanTemplateInfoDBM
import com.obtetro.coloringbynumber.beanrelation.BeanResourceRelationTemplateInfo
import com.obtetro.coloringbynumber.tools.SvgLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PathProViewTest {

    // 100 x 100: block 0 red (1) top left, block 1 blue (2) top right, block 2 red (1) small, bottom left
    private val svg = """<svg viewBox="0 0 100 100"><g id="block">
        <rect x="0" y="0" width="50" height="50" style="fill:#ff0000"/>
        <rect x="50" y="0" width="50" height="50" style="fill:#0000ff"/>
        <rect x="5" y="85" width="10" height="10" style="fill:#ff0000"/></g></svg>"""

    private val entity = SvgLoader.parse(svg.byteInputStream())
    private val bean = BeanTemplateInfoDBM()

    // a 400 px square view: one SVG unit is 4 px until the screen sets a viewport
    private val view = PathProView(RuntimeEnvironment.getApplication()).apply {
        layout(0, 0, 400, 400)
        setSvgEntity(entity)
        setNewImageInfo(BeanResourceRelationTemplateInfo(beanTemplateInfo = bean))
        // Colour id 1 is red, so only blocks 0 and 2 can be filled by a tap.
        setSelectPathId(1)
    }

    private fun tap(x: Float, y: Float) {
        // Down and up at one point 50 ms apart count as a tap; the same timestamp base keeps the
        // pair one gesture.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun tapFillsABlockOfTheSelectedColourOnly() {
        // (300,100) is SVG (75,25), inside blue block 1: wrong colour, so nothing is painted and
        // the view stays unmodified.
        tap(300f, 100f)
        assertFalse(entity.paths[1].isPainted)
        assertFalse(view.isModified())
        // (100,100) is SVG (25,25), inside red block 0.
        tap(100f, 100f)
        assertTrue(entity.paths[0].isPainted)
        assertTrue(view.isModified())
        // applyOffset stores the given fraction as paintProgress (1/3 here, one of three blocks)
        // and writes isPainted 1 and the painted ids as a JSON list.
        view.applyOffset(1 / 3f)
        assertEquals(1 / 3f, bean.paintProgress)
        assertEquals(1, bean.isPainted)
        assertEquals("[0]", bean.paintPathJson)
    }

    @Test
    fun hintBringsAnUnpaintedBlockOfTheSelectedColourIntoView() {
        tap(100f, 100f)
        // zoomed in four times on the middle: the small red block is far off screen
        view.setupDisplayParams(4f, 0.4f, 0f, -600f, 400f, 400f, false)
        // Under the new viewport the view centre no longer falls on block 2, so this tap leaves it
        // unpainted.
        tap(200f, 200f)
        assertFalse(entity.paths[2].isPainted)
        // The hint's move runs on the main looper; idling one second lets it finish, after which
        // the same centre tap lands on block 2.
        view.useHint()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(200f, 200f)
        assertTrue(entity.paths[2].isPainted)
    }

    @Test
    fun renderedPictureShowsThePaintedBlocksInTheirColours() {
        // Painted ids come from paintPathJson: blocks 1 and 2 are painted, block 0 is not.
        view.setNewImageInfo(BeanResourceRelationTemplateInfo(beanTemplateInfo = BeanTemplateInfoDBM(paintPathJson = "[1,2]")))
        // The picture is 1024 px wide, so one SVG unit is 10.24 px.
        val bitmap = view.renderToBitmap(true, null)!!
        assertEquals(1024, bitmap.width)
        // (256,256) is SVG (25,25) in unpainted block 0, drawn white. (768,256) is (75,25) in
        // block 1. (102,922) is about (10,90), inside block 2, which spans 5..15 by 85..95.
        assertEquals(Color.WHITE, bitmap.getPixel(256, 256))
        assertEquals(Color.BLUE, bitmap.getPixel(768, 256))
        assertEquals(Color.RED, bitmap.getPixel(102, 922))
    }
}
