/*
 * Works out the device's offset from UTC in whole hours by formatting the default time zone as a
 * short name and parsing its sign and hour. On Android N and later the ICU name goes to
 * parseGmtOffset; earlier versions use java.util.TimeZone and parseUtcOffset. Both parsers return
 * 0 whenever the text does not fit their format, so 0 covers both UTC and unparseable names.
 */
package com.obtetro.coloringbynumber.tools

import android.icu.util.TimeZone
import android.icu.util.ULocale
import android.os.Build
import android.util.Log

object TimeZoneUtils {

    private fun parseGmtOffset(timeZoneStr: String): Int {
        // Strips "GMT", else "UTC", else "TC"; "GMT-5" leaves "-5", and a bare "GMT" leaves "",
        // which yields 0.
        val zoneStr = if (timeZoneStr.contains("GMT")) timeZoneStr.replace("GMT", "")
        else if (timeZoneStr.contains("UTC")) timeZoneStr.replace("UTC", "") else timeZoneStr.replace("TC", "")
        if (zoneStr.isEmpty()) return 0
        // The first character is removed unconditionally: "+8" gives 8 and "-5" gives -5, but
        // "+5:30" fails toInt and gives 0.
        try {
            // drop the leading sign before parsing
            return if (zoneStr.contains("+")) zoneStr.removeRange(0, 1)
                .toInt() else 0 - zoneStr.removeRange(0, 1).toInt()
        } catch (e: NumberFormatException) {
            return 0
        }
    }

    private fun parseUtcOffset(timeZoneStr: String): Int {
        return try {
            if (timeZoneStr.contains("+")) {
                // Takes the hours between the sign and the first colon: "GMT+08:00" gives "08" and
                // then 8, and "GMT+05:30" gives 5, dropping the minutes.
                val afterSplitStr = timeZoneStr.split("+")[1].split(":").first()
                // drop a leading zero before parsing
                if (afterSplitStr.startsWith("0")) {
                    afterSplitStr.removeRange(0, 1).toInt()
                } else {
                    afterSplitStr.toInt()
                }
            } else {
                // A name with neither sign, such as an abbreviation, has no element at index 1 and
                // falls to the IndexOutOfBoundsException branch, giving 0.
                val afterSplitStr = timeZoneStr.split("-")[1].split(":").first()
                if (afterSplitStr.startsWith("0")) {
                    0 - afterSplitStr.removeRange(0, 1).toInt()
                } else {
                    0 - afterSplitStr.toInt()
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            0
        } catch (e: NumberFormatException) {
            0
        }
    }


    fun getTimeZoneOffset(): Int {
        val timeZoneOffset: Int
        // android.icu classes exist only from API 24, the N release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The root locale has no zone abbreviations such as "EST", so the name is always in
            // the GMT form, e.g. "GMT-5".
            val timeZoneStr = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, ULocale.ROOT)
            Log.d("DeviceInfo", "timeZoneStr = $timeZoneStr")
            timeZoneOffset = parseGmtOffset(timeZoneStr)
        } else {
            val timeZoneStr = java.util.TimeZone.getDefault().getDisplayName(false, java.util.TimeZone.SHORT)
            Log.d("DeviceInfo", "timeZoneStr = $timeZoneStr")
            timeZoneOffset = parseUtcOffset(timeZoneStr)
        }
        Log.d("DeviceInfo", "timeZone = $timeZoneOffset")
        return timeZoneOffset
    }

}
