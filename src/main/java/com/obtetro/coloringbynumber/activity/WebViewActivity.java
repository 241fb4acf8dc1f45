/*
 * Shows an external web page in a WebView with a progress bar and a close icon. The url and an
 * optional type come from the launching Intent. When type is non-empty, show, ready and close
 * analytics events are sent, each with the url and type. A WebViewClient keeps link navigation
 * inside this view, and ProgressChromeClient drives the bar and the one-time ready event. Back
 * steps through page history before closing, and both close paths destroy the WebView before
 * finishing.
 */
package com.obtetro.coloringbynumber.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.obtetro.coloringbynumber.tools.EventUtils;
import com.obtetro.coloringbynumber.tools.LogUtils;
import com.painter.coloring.number.R;

/**
 * 加载外部网页的WebView
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private String type;
    /**
     * Makes the ready event fire once per activity, even though progress reaches 100 again on
     * every later page load.
     */
    private boolean readyReported = false;

    /**
     * The M requirement matches View.setOnScrollChangeListener, added in API 23, so the activity
     * must not start on older devices.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.activity_webView);
        progressBar = findViewById(R.id.progress_bar);
        ImageView closeView = findViewById(R.id.close_iv);
        url = getIntent().getStringExtra("url");
        LogUtils.log("LW=0",url);
        type = getIntent().getStringExtra("type");
        LogUtils.log("LW=1",type);
        // Analytics run only when a non-empty type was passed; the same check guards the ready and
        // close events.
        if(type != null && !type.isEmpty()) {
            EventUtils.trackEvent(this, "ds_explorer_show", "goods_url", url, "entrance_id", type);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Shifts the close icon's drawn content by the page's vertical scroll, so the icon slides
        // out of view as the page scrolls down.
        webView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            scrollViewTo(closeView,v,scrollX,scrollY,oldScrollX,oldScrollY);
        });

        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
        closeView.setOnClickListener(view -> onCloseClicked(view));
    }


    private static void scrollViewTo(ImageView closeView, View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {//scrollView closeView滑动效果
        closeView.scrollTo(0, scrollY);
    }

    //关闭事件
    private void onCloseClicked(View view) {
        LogUtils.log("LW","000"+type);
        if(type != null && !type.isEmpty()) {
            EventUtils.trackEvent(this, "ds_explorer_close", "goods_url", url, "entrance_id", type);
        }
        // The WebView is destroyed before finish, so it cannot be used again afterwards.
        webView.destroy();
        finish();
        // Zero animations make the close happen without a transition.
        overridePendingTransition(0, 0);
    }


    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Only 100 hides the bar; any lower value shows it again, so later page loads show
            // progress again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                if(type != null && !type.isEmpty() && !readyReported) {//发送ready类型埋点
                    readyReported =true;
                    EventUtils.trackEvent(WebViewActivity.this, "ds_explorer_ready", "goods_url", url, "entrance_id", type);
                }
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first moves through the WebView's history; only at the first page does it send
            // the close event and finish.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if(type != null && !type.isEmpty()) {
                    EventUtils.trackEvent(this, "ds_explorer_close", "goods_url", url, "entrance_id", type);
                }
                webView.destroy();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
