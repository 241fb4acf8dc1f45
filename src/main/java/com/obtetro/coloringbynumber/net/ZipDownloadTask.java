/*
 * Downloads a zip archive to filesDir/name.zip, unpacks it into filesDir, deletes the archive and
 * reports success only when CommonUtils.hasSvgFile confirms the result. Unlike the other download
 * tasks, every callback runs directly on this download thread, because no Handler is used. cancel
 * clears the listener and closes the streams. run checks the listener after the transfer, so a
 * cancel during the download skips extraction and every result callback. Extraction skips entries
 * whose names start with __MAC and entries whose canonical path falls outside filesDir.
 */
package com.obtetro.coloringbynumber.net;

import android.content.Context;

import com.obtetro.coloringbynumber.tools.CommonUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;

import callback.DownloadCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDownloadTask extends Thread {
    private HttpURLConnection connection;

    private String name;
    private String url;
    private String filesDir;

    private FileOutputStream outputStream;
    private InputStream inputStream;

    private DownloadCallback listener;

    /**
     * Only the absolute path of the app's files directory is kept from the Context.
     */
    public ZipDownloadTask(Context context, String name, String url, DownloadCallback listener) {
        this.listener = listener;
        this.filesDir = context.getFilesDir().getAbsolutePath();
        this.name = name;
        this.url = url;
    }

    /**
     * Entries are extracted relative to filePath, not to filePath/name. The name folder is created
     * first, but each entry's own path decides where its file lands. Any exception is logged and
     * swallowed, so run goes on to the SVG check either way.
     */
    private void unzipFile(String zipFilePath, String filePath) {
        try {
            File myCreateFile = new File(filePath + "/" + name);
            if (!myCreateFile.exists()) {
                myCreateFile.mkdirs();
            }
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
            // in reads through inZip, so each copy loop stops at the end of the current entry, and
            // getNextEntry then moves to the next one.
            BufferedInputStream in = new BufferedInputStream(inZip);
            ZipEntry zipEntry;
            String filename;
            File baseDir = new File(filePath);
            while ((zipEntry = inZip.getNextEntry()) != null) {
                filename = zipEntry.getName();
                // Example: with filePath /data/files, an entry named ../x resolves to /data/x,
                // fails isInsideDir and is skipped, while a/b.svg resolves inside /data/files and
                // is written.
                if (!filename.startsWith("__MAC") && isInsideDir(baseDir, new File(filePath + "/" + filename))) {
                    if (zipEntry.isDirectory()) {
                        //获取部件的文件夹名
                        File folder = new File(filePath + "/" + filename);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                    } else {
                        // FileOutputStream does not create folders, so a file entry's parent must
                        // already exist, either from an earlier directory entry or from the name
                        // folder. Otherwise the exception ends the whole extraction through the
                        // catch.
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath + "/" + filename));
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                        out.close();
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            LogUtils.log("DEV==zipFolder", e.getMessage());
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links. The separator suffix stops a sibling
     * such as /data/files2 from matching the base /data/files.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }


    /**
     * These timeouts are 5 seconds, where the other download tasks use 3 seconds.
     */
    private HttpURLConnection openConnection(String uri) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //请求方式
        conn.setRequestMethod("GET");
        //设置是否从httpUrlConnection读入，默认情况下是true
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // 设置连接超时时间
        conn.setConnectTimeout(5 * 1000);
        // 设置读取数据超时时间
        conn.setReadTimeout(5 * 1000);
        return conn;
    }

    /**
     * With the listener null, run skips unzipping, archive deletion and all result callbacks once
     * the transfer returns.
     */
    public void cancel() {
        listener = null;
        if (inputStream != null) {
            CommonUtils.closeQuietly(inputStream);
        }
        if (outputStream != null) {
            CommonUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public void run() {
        // onStart runs on this download thread, before any file is opened.
        if (listener != null) {
            listener.onStart();
        }

        outputStream = null;
        inputStream = null;

        try {
            // The archive file is created before the request is sent.
            outputStream = new FileOutputStream(filesDir + "/" + name + ".zip");
            this.connection = openConnection(url);
            connection.connect();
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getInputStream();
                byte[] bytes = new byte[8192];
                int length;
                while ((length = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, length);
                }
                outputStream.flush();
                // This listener check is the point where a cancel made during the transfer takes
                // effect.
                if (listener != null) {
                    unzipFile(filesDir + "/" + name + ".zip", filesDir);
                    File file = new File(filesDir + "/" + name + ".zip");
                    if (file.exists()) {
                        file.delete();
                    }
                    // The second argument is true when name starts with "t". Success rests only on
                    // this check, because unzipFile reports no errors.
                    boolean hasSvgFile = CommonUtils.hasSvgFile(name, name.startsWith("t"));
                    if (hasSvgFile) {
                        listener.onSuccess();
                    } else {
                        File drawablesFolder = new File(filesDir + "/" + name);
                        if (drawablesFolder.exists()) {
                            // File.delete removes a directory only when that directory is empty.
                            drawablesFolder.delete();
                        }
                        listener.onFailure();
                    }
                }
            } else if (listener != null) {
                listener.onFailure();
            }
        } catch (Exception e) {
            // Any exception in the download or the steps after it ends here, including one thrown
            // by the listener's onSuccess, and onFailure is then called if a listener is still
            // set.
            LogUtils.log("DEV==svgdone", e.getMessage());
            if (listener != null) {
                listener.onFailure();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            CommonUtils.closeQuietly(inputStream);
            CommonUtils.closeQuietly(outputStream);
        }
    }
}
