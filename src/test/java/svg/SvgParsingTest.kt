/*
 * Checks SvgLoader and the path parser on small inline SVGs and on two pictures shipped with the
 * app. Shapes in the block group become numbered paths, and equal fills share one palette colour
 * with a block count. The line group becomes line paths, and path data commands yield the expected
 * geometry.
 */
package svg

import android.app.Application
import android.graphics.Color
import android.graphics.RectF
import org.robolectric.RuntimeEnvironment
import com.obtetro.coloringbynumber.tools.SvgLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SvgParsingTest {

    /**
     * Exact bounds of the built Path, rounded to three decimals so arc arithmetic landing a hair
     * off a whole number still compares equal.
     */
    private fun bounds(d: String): List<Float> {
        val r = RectF()
        PathBuilder(PathDataParser.parse(d)).build().computeBounds(r, true)
        return listOf(r.left, r.top, r.right, r.bottom).map { Math.round(it * 1000) / 1000f }
    }

    @Test
    fun blocksOfTwoColoursMakeAPaletteOfTwo() {
        val svg = """<svg viewBox="0 0 100 100"><g id="block">
            <rect x="0" y="0" width="40" height="40" style="fill:#ff0000"/>
            <path d="M60 60h40v40h-40z" style="fill:#0000ff"/>
            <circle cx="80" cy="20" r="10" style="fill:#ff0000"/></g>
            <g id="line"><rect x="0" y="49" width="100" height="2" style="fill:#000000"/></g></svg>"""
        // Palette ids start at 1 in order of first fill; path ids start at 0 in document order.
        // colorCountMap maps colour id to block count: red has the rect and the circle.
        val e = SvgLoader.parse(svg.byteInputStream())
        assertEquals(100, e.width)
        assertEquals(listOf(Color.RED, Color.BLUE), e.colors.map { it.defaultColor })
        assertEquals(listOf(1, 2), e.colors.map { it.colorId })
        assertEquals(mapOf(1 to 2, 2 to 1), e.colorCountMap)
        assertEquals(listOf(1, 2, 1), e.paths.map { it.colorId })
        assertEquals(listOf(0, 1, 2), e.paths.map { it.id })
        // The black rect in the line group goes to linePaths and adds no palette colour.
        assertEquals(1, e.linePaths.size)
    }

    @Test
    fun aWhiteBlockIsAColourOfThePalette() {
        val e = SvgLoader.parse("""<svg viewBox="0 0 100 100"><g id="block"><path d="M0 0h40v40h-40z" style="fill:#ffffff"/></g></svg>""".byteInputStream())
        // A white fill is not dropped: it becomes a palette colour like any other.
        assertEquals(listOf(Color.WHITE), e.colors.map { it.defaultColor })
    }

    @Test
    fun relativeCommandsAndArcsGiveTheirBounds() {
        // Relative m sets (10,10); l, v and h move the point to (30,10), (30,30) and (10,30).
        assertEquals(listOf(10f, 10f, 30f, 30f), bounds("m10 10 l20 0 v20 h-20 z"))
        // upper half circle of radius 50 from (0,50) to (100,50)
        assertEquals(listOf(0f, 0f, 100f, 50f), bounds("M0 50a50 50 0 0 1 100 0z"))
        // a radius too small is scaled up to reach the end point: the same half circle
        assertEquals(listOf(0f, 0f, 100f, 50f), bounds("M0,50 A10,10 0 0,1 100,50"))
        // compact flags: large arc 1, sweep 0 goes below, then a line up
        assertEquals(listOf(0f, 0f, 20f, 30f), bounds("M0 20a10 10 0 1020 0l0-20z"))
        // smooth forms mirror the previous control point
        assertEquals(listOf(30f, -20f, 40f, 0f), PathDataParser.parse("M0 0q10 20 20 0t20 0")[2].points.toList())
        // For s, control (20,10) is mirrored about (20,20) to (20,30); the relative 10 20 and 20
        // 20 become (30,40) and (40,40).
        assertEquals(listOf(20f, 30f, 30f, 40f, 40f, 40f), PathDataParser.parse("M0 0c10 0 20 10 20 20s10 20 20 20")[2].points.toList())
    }

    @Test
    fun shippedPicturesParse() {
        val context = RuntimeEnvironment.getApplication()
        for (name in listOf("flower", "house")) {
            val e = SvgLoader.parse(SvgLoader.openStream(context, name, false))
            // Only lower bounds are checked, so changed artwork still passes; the picture name is
            // the failure message.
            assert(e.colors.size >= 3 && e.paths.size >= 6 && e.linePaths.isNotEmpty()) { name }
        }
    }
}
