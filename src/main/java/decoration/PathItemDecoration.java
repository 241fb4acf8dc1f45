/*
 * Sets each child's left and right insets from its adapter position.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Horizontal palette list spacing: space pixels between items and at both ends. */
public class PathItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public PathItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Inner sides get half each so neighbours add up to space: a space of 16 gives 16 before
        // the first item, 8 + 8 between items and 16 after the last.
        outRect.left = position == 0 ? space : space / 2;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        outRect.right = adapter != null && position == adapter.getItemCount() - 1 ? space : space / 2;
    }
}
