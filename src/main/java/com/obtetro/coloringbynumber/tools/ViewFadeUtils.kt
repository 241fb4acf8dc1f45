/*
 * Both fades go through one helper, which ignores a null view.
 */
package com.obtetro.coloringbynumber.tools

import android.view.View
import android.view.animation.AlphaAnimation

/** Shows or hides a view with an alpha fade of the given length in milliseconds. */
object ViewFadeUtils {
    fun fadeIn(view: View?, duration: Long) = fade(view, duration, 0f, 1f, View.VISIBLE)

    fun fadeOut(view: View?, duration: Long) = fade(view, duration, 1f, 0f, View.GONE)

    private fun fade(view: View?, duration: Long, from: Float, to: Float, visibility: Int) {
        view ?: return
        view.startAnimation(AlphaAnimation(from, to).apply { this.duration = duration })
        // The visibility is set when the animation starts, not when it ends.
        view.visibility = visibility
    }
}
