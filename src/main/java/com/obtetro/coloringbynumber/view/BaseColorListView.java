/*
 * A RecyclerView whose touch interception can be switched off from outside through a flag, meant
 * for use while an animation runs.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class BaseColorListView extends RecyclerView {

    private boolean animationIng;

    public BaseColorListView(Context context) {
        this(context, null);
    }

    public BaseColorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseColorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    public boolean isAnimationIng() {
        return animationIng;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false while the flag is set stops the list from claiming the gesture, so
        // touches reach its children instead of starting a scroll.
        if (animationIng) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setAnimationIng(boolean animationIng) {
        this.animationIng = animationIng;
    }

}
