/*
 * Saves a bitmap as a private file in the app's files dir. It returns false for a null bitmap or a
 * write error, and otherwise returns the compress result.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a bitmap as PNG to the app's files dir under the given name ("<svg>paint" previews). */
public class BitmapSaver {

    public static boolean saveBitmapToFile(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) return false;
        // try-with-resources closes the stream on every path. MODE_PRIVATE replaces any existing
        // file of the same name.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
