/*
 * Linear layout manager whose programmatic smooth scrolls run through a SpeedScroller built with
 * the given speed factor, and which never scrolls horizontally.
 */
package com.obtetro.coloringbynumber.recyclerView

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import slideshow.SpeedScroller

class CustomLinearLayoutManager(
    context: Context, @RecyclerView.Orientation orientation: Int,
    reverseLayout: Boolean, private val speedFactor: Float
) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    private var scrollSpeed = 25

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val scroller: RecyclerView.SmoothScroller =
            SpeedScroller(recyclerView.context, speedFactor)

        // The target has to be set before startSmoothScroll, which starts the scroller moving
        // toward that adapter position.
        scroller.targetPosition = position

        startSmoothScroll(scroller)
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
