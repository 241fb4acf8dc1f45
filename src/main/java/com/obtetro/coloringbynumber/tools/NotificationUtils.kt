/*
 * Reports whether notifications are enabled for the app, querying through the application context
 * rather than the given one.
 */
package com.obtetro.coloringbynumber.tools

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {

    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context.applicationContext).areNotificationsEnabled()
    }
}
