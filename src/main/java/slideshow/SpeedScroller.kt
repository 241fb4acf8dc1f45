/*
 * Scrolls a RecyclerView smoothly at a fixed caller-chosen pace, with the target item aligned to
 * the top edge.
 */
package slideshow

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SpeedScroller(context: Context, private val speed: Float) :
    LinearSmoothScroller(context) {

    /**
     * LinearSmoothScroller reads this value as milliseconds per pixel, so a larger speed gives a
     * slower scroll, and screen density is ignored.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        return speed
    }

    /**
     * SNAP_TO_START aligns the target item's top with the list's top when vertical scrolling
     * stops, while horizontal alignment keeps the default.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
