/*
 * A tab label whose color is either a plain color or a shader on the view's own text paint. Both
 * setters shown clear that shader, so a plain color shows afterwards.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * set title to a text color
 */

public class FeatureTabTextView extends AppCompatTextView {

    /**
     * getPaint returns the TextView's own paint, which already exists when field initializers run
     * after the super constructor, so shader changes here affect the drawn text.
     */
    private Paint textPaint = getPaint();
    private LinearGradient gradient;
    private ValueAnimator animator;
    private Matrix gradientMatrix;
    private int gradientDirection = 0;
    private boolean gradientEnabled = false;

    public FeatureTabTextView(Context context) {
        super(context, null);
    }

    public FeatureTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public FeatureTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns to plain white text.
     */
    public void reset() {
        gradientEnabled = false;
        gradient = null;
        gradientMatrix = null;
        if (textPaint != null) {
            textPaint.setShader(null);
            setTextColor(Color.parseColor("#ffffff"));
        }
        if (animator != null) {
            // The update listeners are removed before end(), so the final value is not delivered
            // to them. The animator object itself is kept.
            animator.removeAllUpdateListeners();
            animator.end();
            clearAnimation();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setTitleTextColor(@ColorInt int color) {
        if (textPaint != null) {
            gradientEnabled = false;
            // A paint shader takes precedence over the text color, so the shader has to be removed
            // first.
            textPaint.setShader(null);
        }
        setTextColor(color);
    }
}
