/*
 * Adds grid spacing around each RecyclerView item from its adapter position. The outer columns get
 * sideEdge on their outer side, the first row gets topEdge above it, and every other gap is split
 * in half between neighbouring items.
 */
package slideshow

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The layout assumes every item takes exactly one span, because the row and column are derived
 * from the position alone.
 */
class GridSpacingDecoration(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val sideEdge: Int,
    private val topEdge: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        // Any layout manager other than a grid is rejected with an exception during layout.
        if (layoutManager !is GridLayoutManager) {
            throw IllegalArgumentException("layoutManager is not GridLayoutManager")
        }

        val childPosition = parent.getChildAdapterPosition(view)
        // horizontalPosition holds the row index and verticalPosition holds the column index. For
        // example, with spanCount 3, position 4 gives row 1 and column 1.
        val horizontalPosition: Int = childPosition / spanCount
        val verticalPosition: Int = childPosition % spanCount
        // The branches are checked in order, so with spanCount 1 every item falls into the first
        // branch and gets a half gap on the right instead of sideEdge.
        when (verticalPosition) {
            0 -> {
                outRect.left = sideEdge
                // Integer halving drops odd remainders: a spacing of 9 becomes 4 on each side, for
                // a gap of 8.
                outRect.right = horizontalSpacing / 2
                outRect.top = if (horizontalPosition == 0) topEdge else verticalSpacing / 2
                outRect.bottom = verticalSpacing / 2
            }
            spanCount - 1 -> {
                outRect.left = horizontalSpacing / 2
                outRect.right = sideEdge
                outRect.top = if (horizontalPosition == 0) topEdge else verticalSpacing / 2
                outRect.bottom = verticalSpacing / 2
            }
            else -> {
                // With spanCount 3, horizontalSpacing 10 and sideEdge 16, a middle column gets 5
                // on each side and the outer columns get 16 outside and 5 inside.
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing / 2
                outRect.top = if (horizontalPosition == 0) topEdge else verticalSpacing / 2
                outRect.bottom = verticalSpacing / 2
            }
        }
    }
}
