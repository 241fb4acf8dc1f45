/*
 * Extracts every entry of a zip stored in the app's assets into a target directory. Directory
 * entries become folders, and each file entry's bytes are streamed through one buffered reader
 * over the zip stream. Any exception ends extraction, is handed to LogUtils.log and is not
 * rethrown, so files written before the failure remain.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetZipUtil {

    public static void unzipAsset(Context context, String zipName, String targetDirPath) {
        try {
            ZipInputStream inZip = new ZipInputStream(context.getAssets().open(zipName));
            BufferedInputStream bis = new BufferedInputStream(inZip);
            ZipEntry zipEntry;
            String szName;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (szName.startsWith("__MAC")) continue;
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    File folder = new File(targetDirPath + "/" + szName);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    // The output path is the target path plus "/" plus the entry name. Its parent
                    // folder must already exist, either as the target itself or from an earlier
                    // directory entry; otherwise opening the file throws and the catch ends the
                    // whole extraction.
                    File file = new File(targetDirPath + "/" + szName);
                    FileOutputStream fos = new FileOutputStream(file.toString());
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    byte[] buf = new byte[1024];
                    int len;
                    // Reading returns -1 when the current entry's data ends, not the whole
                    // archive, so the outer loop can move on with getNextEntry.
                    while ((len = bis.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    bos.close();
                }
            }
            bis.close();
        } catch (Exception e) {
            LogUtils.log("CJY==zipFolder", e.getMessage());
        }
    }

}
