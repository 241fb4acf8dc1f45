/*
 * Downloads an SVG from a URL into saveDir/name.svg on its own thread and reports the outcome to a
 * DownloadCallback. Callbacks are posted through a Handler bound to the constructing thread's
 * Looper, so they run there. cancel clears the listener and closes the streams. Because each
 * notify method reads the listener only when its posted message runs, a cancel also drops any
 * callback that was posted but not yet delivered. run follows the same open, connect, copy and
 * cleanup order as FileDownloadTask.
 */
package com.obtetro.coloringbynumber.net;

import android.os.Handler;

import com.obtetro.coloringbynumber.tools.CommonUtils;

import callback.DownloadCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SvgDownloadTask extends Thread {
    /**
     * The Handler binds to the Looper of the thread that constructs the task.
     */
    private Handler handler = new Handler();
    private HttpURLConnection connection;

    private String saveDir;
    private String name;
    private String url;

    private FileOutputStream outputStream;
    private InputStream inputStream;

    private DownloadCallback listener;

    public SvgDownloadTask(String saveDir, String name, String url, DownloadCallback callback) {
        this.listener = callback;
        this.saveDir = saveDir;
        this.name = name;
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
        return conn;
    }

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

    /**
     * May be called from another thread while run is copying. After cancel, no pending or later
     * callback reaches the listener.
     */
    public void cancel() {
        listener = null;
        CommonUtils.closeQuietly(outputStream);
        CommonUtils.closeQuietly(inputStream);
    }

    @Override
    public void run() {
        handler.post(this::notifyStart);

        // These fields are reset at the start of run, so a cancel that comes before this point
        // finds no streams to close.
        outputStream = null;
        inputStream = null;
        try {
            // The .svg suffix is added here, and the file is created before the request is sent.
            outputStream = new FileOutputStream(saveDir + "/" + name + ".svg");
            this.connection = openConnection(url);
            connection.connect();
            int code = connection.getResponseCode();
            // Only 200 and 206 write the body; other codes post a failure.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = connection.getInputStream();
                byte[] bytes = new byte[8192];
                int length;
                while ((length = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, length);
                }
                outputStream.flush();
                handler.post(this::notifySuccess);
            } else {
                handler.post(this::notifyFailure);
            }
        } catch (Exception e) {
            // Any exception posts failure, unless the listener has been cleared by the time the
            // message runs.
            handler.post(this::notifyFailure);
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            CommonUtils.closeQuietly(inputStream);
            CommonUtils.closeQuietly(outputStream);
        }
    }
}
