/*
 * Draws a pill-shaped progress bar with a percent label in the lower half of the view. Once
 * progress reaches 98, the pill turns into a small circle that rises and fades out. setProgress
 * drives the plain bar until that point, then startFinishAnimation runs two animators together.
 * One folds the pill's two half-discs and middle rectangle into a circle at three quarters of the
 * height, and the other shrinks the inner bar and a finish label to nothing. When the fold ends, a
 * fade animator moves the circle to the top, clears it and reports start and end through
 * AnimationCallback. Boolean flags read in onDraw choose the stage drawn, and reset() cancels
 * everything and returns to the empty bar.
 */
package com.obtetro.coloringbynumber.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.painter.coloring.number.R;

public class SavePaintProgressView extends View {

    /**
     * Label drawn during the finish stage, read from resources in initPaints.
     */
    private String finishText;

    /**
     * fadeDuration, arcDuration and progressDuration are in milliseconds and feed the three
     * animators built in this class.
     */
    private int fadeDuration = 500;
    private int arcDuration = 500;
    private int rectDuration = 300;
    private int progressDuration = 400;

    /**
     * Held as fields so reset() can strip their listeners and cancel them.
     */
    private ValueAnimator sweepAnimator, startAnimator, arcAnimator, progressAnimator, fadeAnimator, pendingAnimator;
    private Paint circlePaint, progressPaint, percentPaint, finishTextPaint, remainderPaint;

    private int viewWidth, viewHeight;
    /**
     * Inner filled bar and the unfilled remainder; recomputed from progress on each plain-bar
     * draw, and moved by the shrink animation.
     */
    private RectF progressRect = new RectF(0, 0, 0, 0);
    private RectF remainderRect = new RectF(0, 0, 0, 0);
    /**
     * arcLeftRect and arcRightRect bound the pill's end half-discs and bodyRect its middle. They
     * are created in onSizeChanged, so they are null until first layout.
     */
    private RectF arcLeftRect, arcRightRect, bodyRect;

    /**
     * The pill spans from this y to the bottom edge, and most offsets are fractions of this value.
     */
    private float halfHeight;

    private int progress = 0;
    /**
     * Inner bar thickness, in raw pixels.
     */
    private int barHeight = 5;

    /**
     * Stage flags read by onDraw: circleVisible means the fade stage, finishing the fold stage and
     * showProgress the plain bar. showRemainder and showFinishText pick the parts drawn while
     * folding.
     */
    private boolean circleVisible = false;
    private boolean finishing = false;
    private boolean showRemainder = false;
    private boolean showFinishText = false;
    private boolean showProgress = false;

    /**
     * Vertical shift applied to the canvas while the circle fades.
     */
    private Matrix translateMatrix = new Matrix();

    /**
     * Field initializers run after View's constructor, so getResources() inside dpToPx already
     * works here.
     */
    private float circleRadius = dpToPx(10);

    private AnimationCallback listener;

    public SavePaintProgressView(Context context) {
        this(context, null);
    }

    public SavePaintProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SavePaintProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public int getProgress() {
        return progress;
    }

    public void setAnimationCallback(AnimationCallback listener) {
        this.listener = listener;
    }

    /**
     * cancel() also fires onAnimationEnd, so listeners are removed first; otherwise canceling the
     * arc animator would start the fade and call the callback. The callback is cleared too and
     * must be set again after reset.
     */
    public void reset() {
        listener = null;

        if (pendingAnimator != null) {
            pendingAnimator.removeAllListeners();
            pendingAnimator.cancel();
        }

        if (startAnimator != null) {
            startAnimator.removeAllListeners();
            startAnimator.cancel();
        }

        if (sweepAnimator != null) {
            sweepAnimator.removeAllListeners();
            sweepAnimator.cancel();
        }

        if (arcAnimator != null) {
            arcAnimator.removeAllListeners();
            arcAnimator.cancel();
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }

        if (fadeAnimator != null) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }

        circleVisible = false;
        finishing = false;
        showRemainder = false;
        showFinishText = false;
        showProgress = false;

        // Undoes what the finish stage changed: alpha and translation from the fade, a label size
        // shrunk to 0, and pill rects moved by the fold.
        circlePaint.setAlpha(255);
        translateMatrix.reset();
        finishTextPaint.setTextSize(spToPx(14));
        // The rects exist only after onSizeChanged, so before first layout there is nothing to
        // restore.
        if (arcLeftRect != null) {
            arcLeftRect.set(0, halfHeight, halfHeight, viewHeight);
            arcRightRect.set(viewWidth - halfHeight, halfHeight, viewWidth, viewHeight);
            bodyRect.set(halfHeight / 2, halfHeight, viewWidth - halfHeight / 2, viewHeight);
        }

        progress = 0;
        invalidate();
    }

    public void startFinishAnimation() {
        circleVisible = false;
        finishing = true;

        // The names given to each PropertyValuesHolder are only keys for getAnimatedValue in the
        // update listeners; a ValueAnimator calls no setters.
        PropertyValuesHolder leftRectLeft = PropertyValuesHolder.ofFloat("left", halfHeight / 2, viewWidth / 2f);
        PropertyValuesHolder leftRectRight = PropertyValuesHolder.ofFloat("right", viewWidth - halfHeight / 2, viewWidth / 2f);
        // Both arc rects end as a square of side 2*circleRadius centered at (viewWidth/2, 3/4
        // viewHeight), the pill's vertical center. The body narrows to zero width at that point,
        // so the pill folds into one circle in place.
        PropertyValuesHolder rectTop = PropertyValuesHolder.ofFloat("top", halfHeight, viewHeight / 4f * 3 - circleRadius);
        PropertyValuesHolder rectBottom = PropertyValuesHolder.ofFloat("bottom", viewHeight, viewHeight / 4f * 3 + circleRadius);

        PropertyValuesHolder leftArcLeft = PropertyValuesHolder.ofFloat("arcLeftLeft", 0, viewWidth / 2f - circleRadius);
        PropertyValuesHolder leftArcTop = PropertyValuesHolder.ofFloat("arcLeftTop", halfHeight, viewHeight / 4f * 3 - circleRadius);
        PropertyValuesHolder leftArcRight = PropertyValuesHolder.ofFloat("arcLeftRight", halfHeight, viewWidth / 2f + circleRadius);
        PropertyValuesHolder leftArcBottom = PropertyValuesHolder.ofFloat("arcLeftBottom", viewHeight, viewHeight / 4f * 3 + circleRadius);

        PropertyValuesHolder rightArcLeft = PropertyValuesHolder.ofFloat("arcRightLeft", viewWidth - halfHeight, viewWidth / 2f - circleRadius);
        PropertyValuesHolder rightArcTop = PropertyValuesHolder.ofFloat("arcRightTop", halfHeight, viewHeight / 4f * 3 - circleRadius);
        PropertyValuesHolder rightArcRight = PropertyValuesHolder.ofFloat("arcRightRight", viewWidth, viewWidth / 2f + circleRadius);
        PropertyValuesHolder rightArcBottom = PropertyValuesHolder.ofFloat("arcRightBottom", viewHeight, viewHeight / 4f * 3 + circleRadius);

        arcAnimator = ValueAnimator.ofPropertyValuesHolder(leftRectLeft, leftRectRight, rectTop, rectBottom,
                leftArcLeft, leftArcTop, leftArcRight, leftArcBottom,
                rightArcLeft, rightArcTop, rightArcRight, rightArcBottom);
        arcAnimator.setDuration(arcDuration);

        arcAnimator.addUpdateListener(this::applyArcAnimation);
        // The fade is chained to the end of the fold, so it starts only after the full
        // arcDuration.
        arcAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startFadeAnimation();
            }
        });

        arcAnimator.start();

        // Runs beside the fold: the inner bar closes toward the horizontal center and the finish
        // label shrinks from 14 sp to 0. At 400 ms it ends 100 ms before the 500 ms fold.
        PropertyValuesHolder progressRectLeft = PropertyValuesHolder.ofFloat("progressLeft", halfHeight / 2, viewWidth / 2f);
        PropertyValuesHolder progressRectRight = PropertyValuesHolder.ofFloat("progressRight", viewWidth - halfHeight / 2, viewWidth / 2f);
        PropertyValuesHolder textSize = PropertyValuesHolder.ofFloat("textSize", spToPx(14), 0);
        progressAnimator = ValueAnimator.ofPropertyValuesHolder(progressRectLeft, progressRectRight, textSize);
        progressAnimator.setDuration(progressDuration);

        progressAnimator.addUpdateListener(this::applyProgressAnimation);
        progressAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Swaps the percent label for the finish label; onDraw already skips the plain bar
                // while finishing is true.
                showRemainder = false;
                showFinishText = true;
                showProgress = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showRemainder = false;
                showFinishText = false;
            }
        });
        progressAnimator.start();
    }

    private void startFadeAnimation() {
        // The circle is drawn at y = circleRadius, so a starting shift of 3/4 viewHeight -
        // circleRadius puts its center where the fold ended. The shift then falls to 0, lifting it
        // to the top edge while alpha drops from 255 to 0.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 255, 0);
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translate", viewHeight / 4f * 3 - circleRadius, 0f);
        fadeAnimator = ValueAnimator.ofPropertyValuesHolder(alpha, translate);
        fadeAnimator.setDuration(fadeDuration);

        fadeAnimator.addUpdateListener(this::applyFadeAnimation);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Hands drawing from the folded pill to the shifted circle and blocks setProgress
                // from starting the finish stage again.
                circleVisible = true;
                finishing = false;
                showRemainder = false;
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // circleVisible stays true after this, so the faded circle stays the drawn stage
                // until reset().
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        fadeAnimator.start();
    }

    private void initPaints(Context context) {
        finishText = context.getString(R.string.string_finish);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#88d7ff"));
        circlePaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#1b7cad"));
        progressPaint.setStyle(Paint.Style.FILL);

        remainderPaint = new Paint();
        remainderPaint.setAntiAlias(true);
        remainderPaint.setColor(Color.parseColor("#ffffff"));
        remainderPaint.setStyle(Paint.Style.FILL);

        percentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentPaint.setColor(Color.parseColor("#1b7cad"));
        percentPaint.setTextSize(spToPx(14));
        percentPaint.setTextAlign(Paint.Align.CENTER);

        finishTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        finishTextPaint.setColor(Color.parseColor("#1b7cad"));
        finishTextPaint.setTextSize(spToPx(14));
        finishTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each stage has its own branch; the plain-bar branch is shut out while folding or fading
        // by its finishing and circleVisible checks.
        if (circleVisible) {
            canvas.setMatrix(translateMatrix);
            canvas.drawCircle(viewWidth / 2f, circleRadius, circleRadius, circlePaint);
        }

        if (finishing) {
            canvas.drawArc(arcLeftRect, 90, 180, true, circlePaint);
            canvas.drawArc(arcRightRect, -90, 180, true, circlePaint);
            canvas.drawRect(bodyRect, circlePaint);

            if (showRemainder) {
                canvas.drawRect(remainderRect, remainderPaint);
            }

            if (showFinishText) {
                canvas.drawRect(progressRect, progressPaint);
                canvas.drawText(finishText, viewWidth / 2f, halfHeight + halfHeight / 2, finishTextPaint);
            }
        }

        if (showProgress && !finishing && !circleVisible) {
            canvas.drawArc(arcLeftRect, 90, 180, true, circlePaint);
            canvas.drawArc(arcRightRect, -90, 180, true, circlePaint);
            canvas.drawRect(bodyRect, circlePaint);

            // Bar geometry is rebuilt from progress on every draw, so setProgress only has to
            // invalidate.
            updateProgressRects();
            canvas.drawRect(progressRect, progressPaint);
            canvas.drawRect(remainderRect, remainderPaint);
            // The baseline sits at 3/4 of the height, the pill's vertical center.
            canvas.drawText(getProgress() + "%", viewWidth / 2f, halfHeight + halfHeight / 2, percentPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // A 400 x 80 view gives halfHeight 40, a pill from y 40 to 80, end half-discs of radius 20
        // and a body from x 20 to 380.
        halfHeight = viewHeight / 2f;

        // These rects are created on the first size change only. Later changes update the sizes
        // but leave the rects until reset() sets them again.
        if (arcLeftRect == null) {
            arcLeftRect = new RectF(0, halfHeight, halfHeight, viewHeight);
        }
        if (arcRightRect == null) {
            arcRightRect = new RectF(w - halfHeight, halfHeight, w, viewHeight);
        }
        if (bodyRect == null) {
            bodyRect = new RectF(halfHeight / 2, halfHeight, w - halfHeight / 2, viewHeight);
        }
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are ignored. The first accepted value from 98 up starts the finish
        // animation; later ones do not start it again until reset().
        if (progress <= 100 && progress >= 0) {
            this.progress = progress;
            showProgress = true;
            invalidate();
            if (progress >= 98 && !finishing && !circleVisible) {
                startFinishAnimation();
            }
        }
    }

    private void updateProgressRects() {
        progressRect.left = halfHeight / 2;
        // Top and bottom both work out to 7/8 of the view height, minus or plus barHeight/2, so
        // the bar is a thin line below the label.
        progressRect.top = halfHeight / 4 * 7 - barHeight / 2f;
        // The fill maps 0..100 onto halfHeight/2 to viewWidth - halfHeight/2. At width 400 and
        // height 80, progress 50 gives 360/100*50 + 20 = 200, the center.
        progressRect.right = (viewWidth - halfHeight) / 100 * getProgress() + halfHeight / 2;
        progressRect.bottom = halfHeight / 4 * 3 + barHeight / 2f + halfHeight;

        remainderRect.left = progressRect.right;
        remainderRect.top = halfHeight / 4 * 3 - barHeight / 2f + halfHeight;
        remainderRect.right = viewWidth - halfHeight / 2;
        remainderRect.bottom = halfHeight / 4 * 7 + barHeight / 2f;
    }

    private int spToPx(int sp) {
        // The pixel size is truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Reports only the fade stage: onAnimationStart when the circle starts to rise, onAnimationEnd
     * when it has faded.
     */
    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private void applyArcAnimation(ValueAnimator animation) {
        bodyRect.left = (Float) animation.getAnimatedValue("left");
        bodyRect.top = (Float) animation.getAnimatedValue("top");
        bodyRect.right = (Float) animation.getAnimatedValue("right");
        bodyRect.bottom = (Float) animation.getAnimatedValue("bottom");

        arcLeftRect.left = (Float) animation.getAnimatedValue("arcLeftLeft");
        arcLeftRect.top = (Float) animation.getAnimatedValue("arcLeftTop");
        arcLeftRect.right = (Float) animation.getAnimatedValue("arcLeftRight");
        arcLeftRect.bottom = (Float) animation.getAnimatedValue("arcLeftBottom");

        arcRightRect.left = (Float) animation.getAnimatedValue("arcRightLeft");
        arcRightRect.top = (Float) animation.getAnimatedValue("arcRightTop");
        arcRightRect.right = (Float) animation.getAnimatedValue("arcRightRight");
        arcRightRect.bottom = (Float) animation.getAnimatedValue("arcRightBottom");

        invalidate();
    }

    private void applyProgressAnimation(ValueAnimator animation) {
        progressRect.left = (Float) animation.getAnimatedValue("progressLeft");
        // Keeps the bar on the same 7/8-height line while only its left and right edges move
        // inward.
        progressRect.top = halfHeight / 4 * 7 - barHeight / 2f;
        progressRect.right = (Float) animation.getAnimatedValue("progressRight");
        progressRect.bottom = halfHeight / 4 * 7 + barHeight / 2f;

        finishTextPaint.setTextSize((float) animation.getAnimatedValue("textSize"));

        invalidate();
    }

    private void applyFadeAnimation(ValueAnimator animation) {
        // The casts match the holder types: ofInt gives an Integer for alpha and ofFloat gives a
        // Float for translate.
        circlePaint.setAlpha((int) animation.getAnimatedValue("alpha"));
        translateMatrix.setTranslate(0f, (float) animation.getAnimatedValue("translate"));
        invalidate();
    }
}
