package com.obtetro.coloringbynumber.tools

import android.app.Application
import android.content.Context
import com.obtetro.coloringbynumber.App
import java.io.Closeable

/**
 * Shared helpers used all over the app.
 */
object CommonUtils {

    @JvmStatic
    fun getApplication(): Application = App.getInstance()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** A screen of 600 dp or more on its shortest side. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** Closes the stream, if any, ignoring a failure to close. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    // TODO(issue 5): ad attribution events
    @JvmStatic
    fun logAdEvent(context: Context?, eventName: String) {
    }

    @JvmStatic
    fun logFacebookEvent(context: Context?, eventName: String) {
    }
}
