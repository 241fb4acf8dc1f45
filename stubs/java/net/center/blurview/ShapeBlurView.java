// Stand-in for ShapeBlurView (net.center.blurview), which no registry serves: only the members this app calls.
package net.center.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frosted panel: here a plain translucent white overlay instead of a live blur. */
public class ShapeBlurView extends FrameLayout {
    public ShapeBlurView(Context context) {
        this(context, null);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed translucent white here; the library blurs the content behind it.
        setBackgroundColor(0xB3FFFFFF);
    }
}
