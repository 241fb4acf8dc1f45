/*
 * Reads a whole file into a String. readFileToString returns null for a missing, directory or
 * unreadable path, otherwise opens the file and hands the stream to readStream, which collects it
 * line by line.
 */
package com.obtetro.coloringbynumber.tools

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader

object FileUtils {
    @Throws(Exception::class)
    private fun readStream(inputStream: InputStream): String {
        // InputStreamReader without a charset decodes with the platform default charset.
        val reader = BufferedReader(InputStreamReader(inputStream))
        val result = StringBuilder()
        // Each line is re-terminated with "\n", so "\r\n" endings become "\n" and a non-empty
        // result always ends in a newline, e.g. "a" becomes "a\n".
        reader.lineSequence().forEach { value ->
            result.append(value).append("\n")
        }
        reader.close()
        return result.toString()
    }

    @Throws(Exception::class)
    fun readFileToString(fl: File): String? {
        if (!fl.exists() || fl.isDirectory || !fl.canRead()) {
            return null
        }
        val inputStream = FileInputStream(fl)
        val inString = readStream(inputStream)
        inputStream.close()
        return inString
    }
}
