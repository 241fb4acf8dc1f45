/*
 * Stacks two BannerGradientView children in a frame and lets callers put a bitmap on the bottom
 * one, which the cast in setSecondBg requires to be an ImageView.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FadeOutImageView extends FrameLayout {


    public FadeOutImageView(@NonNull Context context) {
        this(context, null);
    }

    public FadeOutImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private AlphaAnimation fadeAnimation;

    public FadeOutImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Fades from opaque to transparent over 500 ms and is built once per view.
        fadeAnimation = new AlphaAnimation(1f, 0f);
        fadeAnimation.setDuration(500);

        BannerGradientView gradientView1 = new BannerGradientView(getContext());
        BannerGradientView gradientView2 = new BannerGradientView(getContext());

        // Because it is added first, gradientView2 becomes child 0 and is drawn beneath
        // gradientView1.
        addView(gradientView2);
        addView(gradientView1);
    }

    public void setSecondBg(Bitmap bitmap) {
        // Does nothing when the frame has no children.
        if (getChildCount() < 1) {
            return;
        }
        ImageView mImageView = (ImageView) getChildAt(0);
        mImageView.setImageBitmap(bitmap);
    }
}
