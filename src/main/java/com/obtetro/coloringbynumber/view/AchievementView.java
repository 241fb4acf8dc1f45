/*
 * Draws a rounded progress bar for a count out of 9. It paints a blue rounded rectangle, then a
 * white one inset 6 pixels that leaves a blue outline, then a blue fill whose right edge grows
 * with the count. onSizeChanged computes the outer rectangles from the size and padding,
 * setProgress stores the count and requests a redraw, and onDraw rebuilds only the fill rectangle
 * on each pass.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AchievementView extends View {

    private int width; //width
    private int height; //height

    private RectF backgroundRect; //outer background
    private RectF progressRect; //progress bar
    private RectF borderRect; //inner white area

    private Paint fillPaint; //progress fill paint
    private Paint strokePaint; //background paint

    /**
     * Expected range is 0 to 9; a value of 0 draws no fill.
     */
    private int progress; //progress, out of 9

    private float progressInsetX;
    private float progressInsetY;

    public AchievementView(Context context) {
        this(context, null);
    }

    public AchievementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#50C5FF"));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setDither(true);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(6);
        strokePaint.setColor(Color.parseColor("#50C5FF"));

        backgroundRect = new RectF();
        progressRect = new RectF();
        borderRect = new RectF();

        progressInsetX = 10;
        progressInsetY = 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onSizeChanged has supplied a non-zero size.
        if (width != 0 && height != 0) {
            strokePaint.setColor(Color.parseColor("#50C5FF"));
            canvas.drawRoundRect(backgroundRect, 30, 30, strokePaint);
            strokePaint.setColor(Color.WHITE);
            canvas.drawRoundRect(borderRect, 30, 30, strokePaint);

            if (progress != 0) {
                // The fill's right edge is progress/9 of the width minus the 10-pixel inset; with
                // width 300 and progress 3 it ends at 3/9 × 290 ≈ 96.7.
                progressRect.set(getPaddingLeft() + progressInsetX, getPaddingTop() + progressInsetY,
                        progress / 9.0F * (width - progressInsetX), height - progressInsetY);
                canvas.drawRoundRect(progressRect, 30, 30, fillPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is subtracted from the size, and the results serve as the right and bottom
        // coordinates.
        width = w - getPaddingLeft();
        height = h - getPaddingTop();

        backgroundRect.set(getPaddingLeft(), getPaddingTop(), width, height);
        borderRect.set(getPaddingLeft() + 6, getPaddingTop() + 6, width - 6, height - 6);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Only values above 9 throw; negative values are accepted.
        if (progress > 9) {
            throw new RuntimeException("progress must be less than total progress");
        }
        invalidate();
    }
}
