/*
 * Draws a round color swatch numbered with circleId and, when selected, a pie of painted versus
 * total count behind a slightly smaller disc. Its size follows circleRadius: onMeasure turns it
 * into a square 1.2 times the diameter plus a text size, and onDraw waits for that measurement.
 * The radius changes through setCircleRadius or a 500 ms animation. Taps report circleId to the
 * listener, and fadeOutAndRemove slides the view up while fading it.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.painter.coloring.number.R;

import listener.CircleAnimationListener;
import listener.OnColorSelectListener;

public class CircleImageView extends View {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs);
    }

    private Paint textPaint;
    private Paint circlePaint;
    private Paint arcPaint;
    private RectF arcRect;
    private Rect textBounds;
    private Paint.FontMetricsInt fontMetrics;
    private float progressRatio;

    private float circleRadius;
    private int circleId;
    private int totalCount;
    private int paintCount;
    private int circleColor;
    private int diameter;
    private int baseDiameter;
    private float size;
    private float textBaseline;
    private boolean selected;
    private boolean hasShader = false;

    private ValueAnimator radiusAnimator;

    private GestureDetectorCompat gestureDetector;

    private OnColorSelectListener colorClickListener;

    /**
     * Center alignment on textPaint makes drawText's x the middle of the text. onDraw sets
     * arcPaint's color before each arc, so the red set below is replaced before any arc is drawn.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.calvofen.by.number.paint.ly.pixel.art.R.styleable.CircleImageView);
        a.recycle();

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint = new Paint();
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.FILL);

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (colorClickListener != null) {
                    colorClickListener.onColorClick(circleId);
                }
                return true;
            }
        });

        // 创建前景画笔并设置属性
        arcPaint = new Paint();
        arcPaint.setColor(Color.RED);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setAntiAlias(true);
        arcPaint.setFilterBitmap(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(2);
    }

    /**
     * Requests a layout as well as a redraw, since onMeasure derives the view's size from
     * circleRadius.
     */
    private void updateRadius(ValueAnimator animation) {
        circleRadius = (float) animation.getAnimatedValue();
        requestLayout();
        invalidate();
    }

    /**
     * Color 0 uses the resource color. Otherwise the hue stays the same, and saturation moves 0.3
     * in whichever direction stays within 1. Brightness above 0.7 drops by 0.5, and lower
     * brightness rises by 0.3. For example, s 0.8 and v 0.9 become s 0.5 and v 0.4.
     */
    public int getBorderColor(int color) {
        if (color == 0) {
            return getResources().getColor(R.color.texture_border_color);
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];

        if(s + 0.3 > 1){
            s = s - 0.3f;
        }else{
            s = s + 0.3f;
        }

        if (v + 0.3 > 1) {
            v = v - 0.5f;
        } else {
            v = v + 0.3f;
        }

        return Color.HSVToColor(new float[]{h, s, v});
    }

    /**
     * Uses the same fallback for color 0. Only brightness changes: values above 0.4 drop by 0.2
     * and others rise by 0.6, so v 1.0 becomes 0.8 and v 0.3 becomes 0.9.
     */
    public int getProgressColor(int color) {
        if (color == 0) {
            return getResources().getColor(R.color.texture_progress_color);
        }

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];

        if (v + 0.6 > 1) {
            v = v - 0.2f;
        } else {
            v = v + 0.6f;
        }

        return Color.HSVToColor(new float[]{h, s, v});
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * True means a light color: the weighted luma, scaled to 0..1, exceeds 0.5, and onDraw then
     * uses black text. White (luma 1) gives true; pure red (luma 0.299) gives false and white
     * text.
     */
    public boolean isDarkColor(int color) {
        // 从颜色值中提取出RGB成分
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // 计算灰度值
        double brightness = (0.299 * red + 0.587 * green + 0.114 * blue) / 255;

        // 亮度较高时返回 true
        return (1.0 - brightness) < 0.5;
    }


    /**
     * setSelected stores this flag without calling the View version or redrawing, so callers must
     * invalidate for the ring to appear.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting the field to null on end lets setCircleRadius know that no animation is running.
     */
    public void animateRadius(float startRadius, float endRadius) {
        circleRadius = startRadius;
        radiusAnimator = ValueAnimator.ofFloat(startRadius, endRadius);
        radiusAnimator.setDuration(500); // 设置动画持续时间
        radiusAnimator.addUpdateListener(this::updateRadius);
        radiusAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                radiusAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        radiusAnimator.start(); // 启动动画
    }

    /**
     * If onMeasure has not set size yet, it is estimated as 1.3 times the diameter. A radius of 20
     * then gives size 52 and a rise of about 34.7 px while the view fades out over 500 ms.
     */
    public void fadeOutAndRemove(final int position, final CircleAnimationListener listener) {
        // 淡出动画
        if (size == 0) {
            size = Math.round(circleRadius * 2) * 1.3f;
        }
        animate()
                .translationY(-size / 3 * 2)
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (listener != null) {
                            listener.onFadeOutStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onFadeOutEnd(position, circleId);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleId == 0) {
            return;
        }

        // textBounds and fontMetrics are set only by onMeasure, and only when the radius is
        // nonzero.
        if (textBounds == null) {
            return;
        }

        // heightSpace equals the view height, so this baseline centers the glyphs vertically. With
        // size 48, top -14 and bottom 4, the baseline is (48 - 4 + 14) / 2 = 29.
        int heightSpace = textBounds.bottom + textBounds.top;
        textBaseline = (heightSpace - fontMetrics.bottom - fontMetrics.top) / 2.0f;

        // 有边框的圆
        if (selected) {
            if (arcRect == null) {
                arcRect = new RectF(
                        getWidth() / 2.0f - circleRadius,
                        getHeight() / 2.0f - circleRadius,
                        getWidth() / 2.0f + circleRadius,
                        getHeight() / 2.0f + circleRadius);
            } else {
                arcRect.set(getWidth() / 2.0f - circleRadius,
                        getHeight() / 2.0f - circleRadius,
                        getWidth() / 2.0f + circleRadius,
                        getHeight() / 2.0f + circleRadius);
            }

            // totalCount must be nonzero here. With 3 of 12 painted the ratio is 0.25: the
            // progress sector sweeps 90° from 12 o'clock, and the border sector sweeps the
            // remaining 270°.
            progressRatio = paintCount / (float) totalCount;

            arcPaint.setColor(getProgressColor(circleColor));
            canvas.drawArc(arcRect, -90, progressRatio * 360, true, arcPaint);

            arcPaint.setColor(getBorderColor(circleColor));
            canvas.drawArc(arcRect, progressRatio * 360 - 90, 360 - progressRatio * 360, true, arcPaint);

            // The disc is 2 dp smaller than the sectors, which leaves a 2 dp ring of them visible.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius - CommonUtils.dpToPx(getContext(), 2.0f), circlePaint);
        } else {
            // 画圆
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, circleRadius, circlePaint);
        }

        // 画数字
        if (hasShader) {
            textPaint.setColor(0x88000000);
        } else {
            if (isDarkColor(circleColor)) {
                textPaint.setColor(Color.BLACK);
            } else {
                textPaint.setColor(Color.WHITE);
            }
        }
        canvas.drawText(String.valueOf(circleId), textBounds.centerX(), textBaseline, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A radius of 0 keeps the size from the layout specs. A radius of 20 gives diameter 40, a
        // 48 px square with 4 px margins, and 20 px text.
        if (circleRadius != 0) {
            diameter = Math.round(circleRadius * 2);

            baseDiameter = Math.round(circleRadius * 2);
            size = baseDiameter * 1.2f;

            textPaint.setTextSize(diameter / 2.0f);
            fontMetrics = textPaint.getFontMetricsInt();
            setMeasuredDimension((int) size, (int) size);

            if (textBounds == null) {
                textBounds = new Rect(0, 0, (int) size, (int) size);
            } else {
                textBounds.set(0, 0, (int) size, (int) size);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event, including the down, lets the detector see a complete tap.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;

        if (circlePaint != null) {
            circlePaint.setShader(null);
            circlePaint.setColor(circleColor);
        }
    }

    /**
     * circleColor is left untouched, so the ring tints still follow the last int color.
     */
    public void setCircleColor(Shader shader) {
        hasShader = true;
        if (circlePaint != null) {
            circlePaint.setShader(null);
            if (shader != null) {
                circlePaint.setShader(shader);
            }
        }
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public void setCircleRadius(float circleRadius) {
        // end() jumps to the final value and clears the field through onAnimationEnd; the radius
        // given here then overrides it.
        if (radiusAnimator != null) {
            radiusAnimator.end();
        }
        this.circleRadius = circleRadius;
        requestLayout();
        invalidate();
    }

    public void setISvgColorClick(OnColorSelectListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    public void setPaintCount(int paintCount) {
        this.paintCount = paintCount;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
