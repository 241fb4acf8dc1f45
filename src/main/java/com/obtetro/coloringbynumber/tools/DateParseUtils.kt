/*
 * Converts a yyyy-MM-dd string to epoch milliseconds at local midnight, and returns 0 for null or
 * empty input.
 */
package com.obtetro.coloringbynumber.tools

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

object DateParseUtils {
    @SuppressLint("SimpleDateFormat")
    fun parseDateToMillis(date: String?): Long {
        if (date.isNullOrEmpty()) return 0L
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Text whose start does not match the pattern makes parse throw ParseException, which
        // reaches the caller.
        val d: Date? = sdf.parse(date)
        return d?.time ?: 0L
    }
}
