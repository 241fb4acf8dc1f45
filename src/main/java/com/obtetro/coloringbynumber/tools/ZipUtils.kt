/*
 * Extracts a zip archive into a target directory, either every entry or only those whose names
 * contain a given substring. unzip passes a null filter to unzipMatching, which walks the entries
 * in order and hands each one to extractEntry. extractEntry rejects destinations outside the
 * target directory, creates the directory or file, and streams the bytes. Each destination is
 * added to the returned list before it is written, so an entry that fails still appears in it.
 */
package com.obtetro.coloringbynumber.tools

import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class ZipUtils {

    companion object {

        private fun ensureDirectory(file: File?): Boolean {
            // An existing path counts only if it is a directory; otherwise mkdirs creates it
            // together with its parents.
            return file != null && (file.takeIf { it.exists() }?.isDirectory ?: file.mkdirs())
        }

        private fun ensureFile(file: File?): Boolean {
            if (file == null) return false
            // A directory already at this path makes the call fail rather than being replaced.
            if (file.exists()) return file.isFile

            return ensureDirectory(file.parentFile) && try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }

        /**
         * Null, or a string made only of whitespace characters, counts as blank.
         */
        private fun String?.isBlank(): Boolean = this?.all { Character.isWhitespace(it) } != false

        @Throws(IOException::class)
        private fun extractEntry(targetDir: File, entries: MutableList<File>, zipFile: ZipFile, ze: ZipEntry): Boolean {
            val file = File(targetDir, ze.name)
            // Canonical paths resolve ".." and symbolic links, so an entry named "../x" lands
            // outside basePath and is rejected. The separator suffix stops a sibling such as
            // "/data/outX" from matching the base "/data/out".
            val basePath = File(targetDir, "").canonicalPath
            val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            val filePath = file.canonicalPath
            if (filePath != basePath && !filePath.startsWith(basePrefix)) {
                throw IOException("Entry is outside of the target dir: ${ze.name}")
            }
            entries.add(file)

            if (ze.isDirectory) {
                return ensureDirectory(file)
            }

            if (!ensureFile(file)) return false

            zipFile.getInputStream(ze).buffered().use { input ->
                file.outputStream().buffered().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var length = 0

                    while (input.read(buffer).also { length = it } != -1) {
                        output.write(buffer, 0, length)
                    }
                }
            }

            return true
        }

        /**
         * Extracts the entries whose names contain [fileName], or every entry when it is blank.
         * Stops at the first entry that can't be written; I/O errors end extraction early.
         */
        @Throws(IOException::class)
        private fun unzipMatching(
            zipFile: File?,
            targetDir: File?,
            fileName: String?,
        ): List<File>? {
            if (zipFile == null || targetDir == null) return null

            val entries = mutableListOf<File>()
            var zf: ZipFile? = null
            try {
                zf = ZipFile(zipFile)
                val files = zf.entries()
                val extractAll = fileName.isBlank()
                while (files.hasMoreElements()) {
                    val zipEntry = files.nextElement()
                    // The filter is a plain substring match on the full entry name, so "a.png"
                    // also matches "dir/a.png.bak".
                    if (!extractAll && !zipEntry.name.contains(fileName!!)) {
                        continue
                    }

                    if (!extractEntry(targetDir, entries, zf, zipEntry)) {
                        break
                    }
                }
            } catch (e: IOException) {
                AppLogger.log("UnZip", "error = ${e.message}")
            } finally {
                zf?.close()
            }
            return entries
        }

        @Throws(IOException::class)
        fun unzip(zipFile: File?, targetDir: File?) = unzipMatching(zipFile, targetDir, null)

    }

}
