/*
 * Turns a millisecond timestamp into calendar fields in the device's default time zone and checks
 * whether it falls on the current day, each method building its own Calendar from the timestamp.
 */
package com.obtetro.coloringbynumber.tools

import java.util.Calendar
import java.util.Date

object CalendarUtils {
    /**
     * Captured once, when the object is first touched, and never refreshed; isSameDay compares
     * against this fixed moment while isToday reads the clock on every call.
     */
    private val today = Calendar.getInstance()

    fun getMonthAndDay(complete: Long): Pair<Int, Int> {
        val calendar = Calendar.getInstance()
        calendar.time = Date(complete)
        // Calendar.MONTH is zero-based, so a March timestamp gives first = 2, while the day of
        // month starts at 1.
        return Pair(calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    fun isSameDay(complete: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(complete)
        return today[Calendar.YEAR] == calendar[Calendar.YEAR] &&
                today[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
    }

    fun isToday(complete: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(complete)
        val now = Calendar.getInstance()
        return now[Calendar.YEAR] == calendar[Calendar.YEAR] &&
                now[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR]
    }
}
