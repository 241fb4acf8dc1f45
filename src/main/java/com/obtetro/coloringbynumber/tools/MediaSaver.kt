package com.obtetro.coloringbynumber.tools

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

object MediaSaver {
    @JvmStatic
    fun saveToGallery(filePathList: List<String>, context: Context, mediaScanHelper: MediaScanHelper) {
        AppLogger.log("Save", "saveFilePath $filePathList==")

        // On API 30 and later, a MediaStore row is inserted for each path. Older versions only
        // connect the scanner and never read filePathList.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            filePathList.forEach { savePath ->
                AppLogger.log("Save", "savePath = $savePath")
                val share = savePath

                // The suffix check is case-sensitive, and every non-"mp4" path is treated as an
                // image.
                val isVideo = savePath.endsWith("mp4")
                val shareType = if (isVideo) "video/mp4" else "image/*"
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
                    // insert returns null if the row can't be created. The uri is only logged
                    // here.
                    val uri = insert(externalContentUri, contentValues)
                    AppLogger.log("Save", "XYZ==share  = $uri")
                }
            }
        } else {
            mediaScanHelper.connectScanner()
        }
    }
}
