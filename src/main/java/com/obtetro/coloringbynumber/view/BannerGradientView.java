/*
 * An image view that can paint a linear gradient over its whole area beneath the image it draws.
 */
package com.obtetro.coloringbynumber.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BannerGradientView extends AppCompatImageView {

    private Paint paint;

    private LinearGradient gradient;

    public BannerGradientView(Context context) {
        this(context, null);
    }

    public BannerGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // The paint is created on the first draw with a non-zero width. The rectangle is filled
        // only when a gradient is present, and super.onDraw runs last so the image lands on top.
        if (getWidth()!=0) {
            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
            }
            if (gradient!=null) {
                paint.setShader(gradient);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
        super.onDraw(canvas);
    }
}
