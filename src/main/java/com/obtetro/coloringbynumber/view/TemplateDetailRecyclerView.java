/*
 * Records where the list stopped each time scrolling settles and reports the first visible item
 * position and its left edge to a registered listener, then logs a browse event. Position lookup
 * works only after setLayoutManager has been given a LinearLayoutManager, which is cached for this
 * purpose.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;

public class TemplateDetailRecyclerView extends RecyclerView {

    public interface ScrollPositionListener {
        void onPositionChanged(int firstPosition, int firstOffset);
    }

    private LinearLayoutManager layoutManager;

    private ScrollPositionListener scrollListener;

    /**
     * Last recorded position and left offset; they persist between scrolls, so an old value is
     * reported when a new one cannot be read.
     */
    private int firstVisiblePosition, firstVisibleOffset;

    private Context appContext;

    public TemplateDetailRecyclerView(Context context) {
        this(context, null);
    }

    public TemplateDetailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.appContext = context;
    }

    public ScrollPositionListener getIOnScrollStateChanged() {
        return scrollListener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs once per stop, not on every
        // scrolled frame.
        if (state == 0) {
            if (layoutManager != null) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // NO_POSITION (-1), returned when nothing is visible, is reported as 0.
                if (firstVisiblePosition == -1) firstVisiblePosition = 0;
                View view = layoutManager.getChildAt(0);
                if (view != null) {
                    // The left edge is a horizontal offset and may be negative when the first
                    // child is partly scrolled off; with no child the previous offset stays.
                    firstVisibleOffset = view.getLeft();
                }
            }
            if (scrollListener != null) {
                scrollListener.onPositionChanged(firstVisiblePosition, firstVisibleOffset);
            }
            // Both events are logged on every stop, even if the position has not changed.
            if (appContext != null) {
                CommonUtils.logAdEvent(appContext, "use_lib_browse");
                CommonUtils.logFacebookEvent(appContext, "use_lib_browse");
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void setIOnScrollStateChanged(ScrollPositionListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        try {
            // A layout manager that is not a LinearLayoutManager throws ClassCastException, which
            // is caught and logged, so the cached field keeps its previous value;
            // GridLayoutManager extends LinearLayoutManager and passes, and null casts to null.
            layoutManager = (LinearLayoutManager) layout;
        } catch (Exception e) {
            LogUtils.log("CJY==template==layout", e.getMessage());
        }
    }

}
