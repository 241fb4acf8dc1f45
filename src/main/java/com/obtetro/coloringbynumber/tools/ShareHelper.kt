/*
 * Shares a file through the system chooser with ACTION_SEND. The file is exposed through the app's
 * FileProvider authority, the package name plus ".fileprovider", and the receiving app is granted
 * read access to it.
 */
package com.obtetro.coloringbynumber.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/** Shares a saved picture ("image") or time-lapse ("video") file through the system chooser. */
class ShareHelper {

    fun share(context: Context, title: String?, text: String?, path: String, type: String) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        // Any type other than "video" is sent as an image.
        val send = Intent(Intent.ACTION_SEND).setType(if (type == "video") "video/*" else "image/*")
            .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, title)
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    fun shareFile(context: Context, title: String?, text: String?, path: String, type: String) = share(context, title, text, path, type)
}
