/*
 * Draws a round button: a circle whose outer ring shows the share of paths not yet painted, with a
 * text label in the centre or, when selected, a down-arrow icon. onMeasure sets the size, text
 * size, font metrics and bounds from the radius attribute, and onDraw needs all of these, so
 * nothing appears before the first measure. Painted and total path counts are set from outside and
 * turned into a fraction on each draw, and a click clears the selection.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.LanguageUtils;
import com.painter.coloring.number.R;

public class CircleAllImageView extends View {

    private Rect    bounds;
    /**
     * This is the view's own selection flag; setSelected does not invalidate, so the icon changes
     * only on the next redraw.
     */
    private boolean selected;

    private int pathTotalCount;
    public int pathPaintCount;

    private float   measuredSize;
    private float   radius;
    private float   textBaseline;
    private boolean pressed;
    private boolean enlarged;
    /**
     * Holds the painted fraction, from 0 (nothing painted, or a zero total) to 1.
     */
    private float   progress;

    private Paint   textPaint;
    private Paint   bitmapPaint;
    private Paint   circlePaint;
    private Paint   arcPaint;

    private int diameter;
    private int roundedDiameter;
    private Paint.FontMetricsInt fontMetrics;

    private RectF arcRect;

    private static final int DEFAULT_FILL_COLOR           = Color.parseColor("#44BC88");

    public CircleAllImageView(Context context) {
        this(context, null);
    }

    public CircleAllImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAllImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pressed = false;
        enlarged = true;
        initAttributesAndPaints(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = false;
            }
        });
    }

    private void initAttributesAndPaints(Context context, AttributeSet attrs) {
        // Index 0 gives the radius (23 pixels if unset); index 1 decides whether the view is
        // measured 20% larger than the circle.
        final TypedArray ta = context.obtainStyledAttributes(attrs, com.calvofen.by.number.paint.ly.pixel.art.R.styleable.CircleAllImageView);
        radius = ta.getDimension(0, 23f);
        enlarged = ta.getBoolean(1, true);
        ta.recycle();

        // init paint
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);
        bitmapPaint = new Paint();
        bitmapPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(DEFAULT_FILL_COLOR);
        arcPaint = new Paint();
        arcPaint.setColor(Color.BLACK);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(3);
    }

    public boolean drawDownIcon(Canvas canvas) {
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.down)).getBitmap();
        // The icon is centred horizontally; its top sits a third of its height above the centre,
        // so it hangs slightly below the middle.
        Float XPosition = bounds.centerX() - bitmap.getWidth() / 2.0f;
        Float YPosition = bounds.centerY() - bitmap.getHeight() / 3.0f;

        canvas.drawBitmap(bitmap, XPosition, YPosition, bitmapPaint);
        return true;
    }

    public boolean drawAllText(Canvas canvas) {
        if (pressed) {
            // While pressed, the label uses half-transparent black (alpha 0x88).
            textPaint.setColor(0x88000000);
        } else {
            textPaint.setColor(Color.BLACK);
        }
        canvas.drawText(getContext().getString(R.string.coloring_button_all), bounds.centerX(), textBaseline, textPaint);
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds != null) {
            // center the text
            textBaseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;

            // Built once around the view centre and not recomputed if the size later changes.
            if (arcRect == null) {
                arcRect = new RectF(getWidth() / 2 - radius,
                        getHeight() / 2 - radius,
                        getWidth() / 2 + radius,
                        getHeight() / 2 + radius);
            }
            // A zero total gives 0 instead of a division by zero, so the wedge covers the full
            // circle.
            progress = pathTotalCount > 0 ? (float) pathPaintCount / pathTotalCount : 0f;
            arcPaint.setColor(DEFAULT_FILL_COLOR);
            // The wedge starts at 12 o'clock, moved clockwise by the painted share, and sweeps the
            // unpainted rest. With 25 of 100 painted, it starts at 0 degrees (3 o'clock) and
            // sweeps 270. The circle drawn next is 2 dp smaller, so only a thin ring of the wedge
            // stays visible.
            canvas.drawArc(arcRect, progress * 360 + (-90), 360 - progress * 360, true, arcPaint);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - CommonUtils.dpToPx(getContext(), 2.0f), circlePaint);

            if (selected) {
                drawDownIcon(canvas);
            } else {
                drawAllText(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With a zero radius, super's measurement stands and bounds stays null, so onDraw draws
        // nothing.
        if (radius == 0) {
            return;
        }

        diameter = Math.round(radius * 2);
        roundedDiameter = Math.round(radius * 2);
        // With radius 23, the diameter is 46 and the enlarged size is 55.2, truncated to 55 pixels
        // below.
        measuredSize = enlarged ? roundedDiameter * 1.2f : roundedDiameter;

        {
            final String language = LanguageUtils.INSTANCE.getLanguage();
            // For Japanese the text size is a quarter of the diameter (11.5 for 46) instead of a
            // third (about 15.3).
            if (language.equals("ja")) {
                textPaint.setTextSize(diameter / 4.0f);
            } else {
                textPaint.setTextSize(diameter / 3.0f);
            }
        }

        textPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setStyle(Paint.Style.FILL);
        fontMetrics = textPaint.getFontMetricsInt();

        setMeasuredDimension((int) measuredSize, (int) measuredSize);
        if (bounds == null) {
            bounds = new Rect(0, 0, (int) measuredSize, (int) measuredSize);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setmPathPaintCount(int pathPaintCount) {
        this.pathPaintCount = pathPaintCount;
    }

    public void setmPathTotalCount(int pathTotalCount) {
        this.pathTotalCount = pathTotalCount;
    }

}
