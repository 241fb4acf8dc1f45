package com.obtetro.coloringbynumber.tools

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object MediaSaver {
    @JvmStatic
    fun saveToGallery(filePathList: List<String>, context: Context, mediaScanHelper: MediaScanHelper) {
        AppLogger.log("Save", "saveFilePath $filePathList==")

        // On API 30 and later, each file is copied into a new MediaStore row. Older versions only
        // connect the scanner and never read filePathList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            filePathList.forEach { savePath ->
                AppLogger.log("Save", "savePath = $savePath")
                val share = File(savePath).name

                // The suffix check is case-sensitive, and every non-"mp4" path is treated as a
                // jpeg image.
                val isVideo = savePath.endsWith("mp4")
                val shareType = if (isVideo) "video/mp4" else "image/jpeg"
                // Videos go under Movies and images under Pictures in shared storage.
                val relativePath = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                val externalContentUri = if (isVideo) {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }

                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, share)
                    put(MediaStore.MediaColumns.MIME_TYPE, shareType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                }

                context.contentResolver.apply {
                    // insert returns null if the row can't be created; then nothing is copied.
                    val uri = insert(externalContentUri, contentValues)
                    AppLogger.log("Save", "XYZ==share  = $uri")
                    uri?.let { openOutputStream(it)?.use { out -> File(savePath).inputStream().use { input -> input.copyTo(out) } } }
                }
            }
        } else {
            mediaScanHelper.connectScanner()
        }
    }
}
