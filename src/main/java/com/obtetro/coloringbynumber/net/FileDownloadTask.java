/*
 * Downloads one URL into saveDir/fileName on its own thread and reports start, success or failure
 * to a DownloadCallback. Every callback is posted through a Handler, so it runs on the Looper of
 * the thread that built the task, not on the download thread. run creates the target file,
 * connects, streams the body in 8 KB chunks and releases the connection and streams in finally. A
 * response code other than 200 or 206 deletes the file before failure is posted.
 */
package com.obtetro.coloringbynumber.net;

import android.os.Handler;

import com.obtetro.coloringbynumber.tools.CommonUtils;

import callback.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends Thread {
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the task must be
     * constructed on a thread that has a Looper.
     */
    private Handler handler = new Handler();
    private HttpURLConnection connection;

    private String saveDir;
    private String fileName;
    private String url;

    private FileOutputStream outputStream;
    private InputStream inputStream;
    private DownloadCallback listener;


    public FileDownloadTask(DownloadCallback callback, String saveDir, String fileName, String url) {
        this.listener = callback;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.url = url;

    }

    private HttpURLConnection openConnection(String uri) throws IOException {
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //请求方式
        conn.setRequestMethod("GET");
        //设置是否从httpUrlConnection读入，默认情况下是true
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // 设置连接超时时间
        conn.setConnectTimeout(3 * 1000);
        // 设置读取数据超时时间
        conn.setReadTimeout(3 * 1000);
        // The connection is returned unconnected; run calls connect itself.
        return conn;
    }

    /**
     * These notify methods run when the posted message is handled, and a null listener makes each
     * one do nothing.
     */
    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void run() {
        handler.post(this::notifyStart);

        outputStream = null;
        inputStream = null;
        try {
            // Opening the stream creates or truncates the target file before any request is sent.
            outputStream = new FileOutputStream(saveDir + "/" + fileName);
            this.connection = openConnection(url);
            connection.connect();
            int code = connection.getResponseCode();
            // Only 200 and 206 lead to writing the body and posting success; any other code removes
            // the empty file and posts failure.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getInputStream();
                byte[] bytes = new byte[8192];
                int length;
                // read returns -1 at end of stream, and each write copies only the bytes just
                // read; for example, a 20000-byte body is written as 8192, 8192 and 3616 bytes.
                while ((length = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, length);
                }
                outputStream.flush();
                handler.post(this::notifySuccess);
            } else {
                new File(saveDir + "/" + fileName).delete();
                handler.post(this::notifyFailure);
            }
        } catch (Exception e) {
            // A malformed URL, a timeout or any I/O error ends here, and failure is posted.
            handler.post(this::notifyFailure);
        } finally {
            // This cleanup runs on every path; inputStream is still null here unless the code was
            // 200 or 206.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            CommonUtils.closeQuietly(inputStream);
            CommonUtils.closeQuietly(outputStream);
        }
    }
}
