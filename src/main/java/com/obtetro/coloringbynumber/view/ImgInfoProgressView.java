/*
 * A round progress badge sized from a radius attribute. It draws a light disc, a pie sector
 * sweeping progress × 360° from 12 o'clock, and small ticks at the sweep's start and end. A white
 * disc drawn last leaves a ring strokeWidth wide. Progress is a 0..1 fraction; at 0 or below, only
 * edit mode draws anything, and then just the empty ring.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obtetro.coloringbynumber.tools.CommonUtils;

public class ImgInfoProgressView extends View {

    private static final int backgroundColor = Color.parseColor("#E6F7FF");
    private static final int progressColor = Color.parseColor("#00AAFF");

    private RectF arcRect;

    private Paint paint;
    private float radius;
    /**
     * At 10 px, this also sets the ring's thickness, through the size of the white disc.
     */
    private float strokeWidth = 10;
    private float progress;
    private boolean editMode;
    private float tickLength;

    public ImgInfoProgressView(Context context) {
        this(context, null);
    }

    public ImgInfoProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgInfoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        TypedArray a = context.obtainStyledAttributes(attrs,
                com.calvofen.by.number.paint.ly.pixel.art.R.styleable.ImgInfoProgressView);
        // Reads attribute index 0, defaulting to 8 px, which makes the view 16 px across.
        radius = a.getDimension(0, 8.0f);
        a.recycle();

        tickLength = CommonUtils.dpToPx(context, 2.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progress > 0) {
            // Built once, from the view size at the first draw with progress, so later size
            // changes do not move it.
            if (arcRect == null) {
                arcRect = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius,
                        getWidth() / 2 + radius, getHeight() / 2 + radius);
            }
            // 底
            paint.setColor(backgroundColor);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            // 进度
            paint.setColor(progressColor);
            // A progress of 0.25 sweeps 90°, clockwise from the top.
            canvas.drawArc(arcRect, -90, progress * 360, true, paint);

            // 指针
            canvas.drawLine(getWidth() / 2, strokeWidth/2, getWidth() / 2 - tickLength, strokeWidth/2, paint);

            // Rotating about the center by the sweep carries the right-pointing tick to the
            // sector's leading edge; restore undoes the rotation.
            canvas.save();
            canvas.rotate(progress * 360, getWidth() / 2, getHeight() / 2);
            canvas.drawLine(getWidth() / 2, strokeWidth/2, getWidth() / 2 + tickLength, strokeWidth/2, paint);
            canvas.restore();

            paint.setColor(Color.WHITE);

            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth, paint);
        } else if (editMode) {
            // 底
            paint.setColor(backgroundColor);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - strokeWidth, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the layout specs; the view is always a square of 2 × radius, rounded.
        int widthSize = Math.round(radius * 2);
        int heightSize = Math.round(radius * 2);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setEdit(boolean edit) {
        this.editMode = edit;
    }

    /**
     * Redraws immediately, unlike setEdit.
     */
    public void setPaintProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
