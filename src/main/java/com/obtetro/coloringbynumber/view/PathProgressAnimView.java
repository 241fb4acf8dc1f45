/*
 * Animates a fraction, shown, from its current value to painted/total over 300 ms, and on every
 * frame derives the lit stars from it and redraws. The listener hears only when the star count
 * changes during an animation, never from resetProgress. Every new setProgress cancels the running
 * animation and starts from the fraction reached so far, not from zero.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Colouring progress bar with three stars, lit at a third, two thirds and all of the blocks.
 * setShowStars gives the number of blocks; setProgress moves the bar there with an animation.
 */
public class PathProgressAnimView extends View {

    public interface OnProgressListener {
        /** stars: how many stars are lit now (0 to 3). */
        void onStarsChanged(int stars);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total;
    private int stars;
    private float shown;
    private ValueAnimator animator;
    private OnProgressListener listener;

    public PathProgressAnimView(Context context) {
        this(context, null);
    }

    public PathProgressAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowStars(int totalPaths) {
        total = totalPaths;
        invalidate();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int painted) {
        cancelAnim();
        // Capped at 1, and 0 while total is zero or less: 7 of 20 painted gives 0.35.
        float target = total > 0 ? Math.min(1f, (float) painted / total) : 0f;
        animator = ValueAnimator.ofFloat(shown, target).setDuration(300);
        animator.addUpdateListener(a -> {
            shown = (float) a.getAnimatedValue();
            // The small epsilon keeps float error from dropping a star at an exact third; 0.35
            // gives 1 star and 0.7 gives 2.
            int lit = (int) (shown * 3 + 1e-4f);
            if (lit != stars) {
                stars = lit;
                if (listener != null) listener.onStarsChanged(stars);
            }
            invalidate();
        });
        animator.start();
    }

    public void resetProgress() {
        cancelAnim();
        shown = 0f;
        stars = 0;
        invalidate();
    }

    public void cancelAnim() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(0, h / 3f, w, h * 2 / 3f, r, r, paint);
        paint.setColor(0xFFFFB300);
        canvas.drawRoundRect(0, h / 3f, w * shown, h * 2 / 3f, r, r, paint);
        for (int i = 1; i <= 3; i++) {
            paint.setColor(i <= stars ? 0xFFFFB300 : Color.GRAY);
            // Star centres sit at each third of the width minus the radius: width 300 and height
            // 30 give 85, 185 and 285. The max keeps a star from leaving the left edge.
            canvas.drawCircle(Math.max(r, w * i / 3f - r), r, r * 0.8f, paint);
        }
    }
}
