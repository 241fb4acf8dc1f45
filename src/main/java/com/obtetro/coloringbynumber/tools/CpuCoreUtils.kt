/*
 * Decides whether the device counts as high-performance by combining screen width, OS level and a
 * core count. The core count comes from the per-CPU directories under /sys/devices/system/cpu: the
 * filter feeds countCpuCores, which isHighPerformanceDevice consults last.
 */
package com.obtetro.coloringbynumber.tools

import android.os.Build
import java.io.File
import java.io.FileFilter

object CpuCoreUtils {
    private val cpuDirFilter = FileFilter { pathname ->
        isCpuDirectory(pathname)
    }

    private fun isCpuDirectory(pathname: File): Boolean {
        val name = pathname.name
        // Accepts "cpu" followed only by digits: "cpu0" and "cpu12" pass, "cpufreq" and "cpuidle"
        // fail, and a bare "cpu" passes because the loop never runs.
        return if (!name.startsWith("cpu")) false else {
            var num = 3
            while (num < name.length) {
                if (name[num] < '0' || name[num] > '9') {
                    return false
                }
                num++
            }
            true
        }
    }

    private fun countCpuCores(): Int {
        return try {
            // listFiles returns null when the directory cannot be listed, and that also becomes 0,
            // so any failure makes the device look low-end.
            File("/sys/devices/system/cpu/").listFiles(cpuDirFilter)?.size ?: 0
        } catch (e: SecurityException) {
            0
        } catch (e: NullPointerException) {
            0
        } catch (e: ArrayIndexOutOfBoundsException) {
            0
        }
    }

    fun isHighPerformanceDevice(screenWidth: Int): Boolean {
        // 判断标准：屏幕 1080 及以上、Android Q 及以上、CPU 4 核及以上
        val largeScreen = screenWidth >= 1080
        val atLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        // && short-circuits, so the file system is scanned only when the screen and OS checks both
        // pass.
        return largeScreen && atLeastQ && countCpuCores() >= 4
    }
}
