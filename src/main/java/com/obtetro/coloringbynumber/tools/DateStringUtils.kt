/*
 * Gives today's date as a string for same-day comparisons. Locale.US keeps the digits ASCII
 * whatever the device language.
 */
package com.obtetro.coloringbynumber.tools

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateStringUtils {
    /**
     * Today's date in the default time zone, e.g. "2026-12-15": equal strings mean the same day.
     */
    fun getCurrentDateString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
