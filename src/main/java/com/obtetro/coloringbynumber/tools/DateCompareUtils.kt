/*
 * Checks whether a millisecond timestamp lies near the current date by comparing calendar fields
 * in the default time zone.
 */
package com.obtetro.coloringbynumber.tools

import java.util.Calendar
import java.util.Date
import kotlin.math.abs

object DateCompareUtils {
    fun isWithinTwoDays(complete: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(complete)
        val now = Calendar.getInstance()
        // Requires the same year and a day-of-year gap of at most 2 in either direction, so Dec 31
        // against Jan 1 fails although they are one day apart.
        return now[Calendar.YEAR] == calendar[Calendar.YEAR]
                && abs(now[Calendar.DAY_OF_YEAR] - calendar[Calendar.DAY_OF_YEAR]) < 3
    }
}
