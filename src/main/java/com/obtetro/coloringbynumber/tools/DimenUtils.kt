/*
 * Converts dp and sp to pixels with Resources.getSystem() metrics, so no context is needed. The
 * object wraps the top-level functions under several names. Only the Context overload of dpToPx
 * uses a given context's metrics.
 */
package com.obtetro.coloringbynumber.tools

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/** dp in pixels on this device's screen. */
fun dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)

/** sp in pixels, with the user's font scale. */
fun sp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().displayMetrics)

/** Dimension conversions; the Int forms round to the nearest pixel. */
object DimenUtils {
    // The call is fully qualified because an unqualified dp here would resolve to this method and
    // call itself.
    fun dp(value: Float): Float = com.obtetro.coloringbynumber.tools.dp(value)

    fun sp(value: Float): Float = com.obtetro.coloringbynumber.tools.sp(value)

    fun dpToFloat(value: Float): Float = dp(value)

    // Math.round rounds half up, so 2.5 px gives 3. dp2px and dp2pxInt give the same result.
    fun dpToPx(value: Float): Int = Math.round(dp(value))

    fun dpToPx(context: Context, value: Float): Int = Math.round(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)
    )

    fun dp2px(value: Float): Int = dpToPx(value)

    fun dp2pxInt(value: Float): Int = dpToPx(value)

    fun spToPx(value: Float): Int = Math.round(sp(value))
}
