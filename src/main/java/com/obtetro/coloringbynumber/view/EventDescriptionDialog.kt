/*
 * Full-screen dialog fragment that loads the activity rules page in a WebView while a Lottie
 * loading animation plays. onViewCreated finds the views and calls setupWebView, which sets up the
 * WebView, routes every link tap to an outside view intent and swaps the loader for the page once
 * progress reaches 100. onStart sizes the dialog window and stops outside taps from closing it.
 */
package com.obtetro.coloringbynumber.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.obtetro.coloringbynumber.net.ApiUrls
import com.painter.coloring.number.R

class EventDescriptionDialog : DialogFragment(R.layout.popupwindow_event_description) {


    private var loadingView: LottieAnimationView? = null
    private var contentWebView: WebView? = null
    /**
     * Read once when the fragment instance is created and used both for the first load and to
     * recognise the rules page in link handling.
     */
    private val rulesUrl = ApiUrls.getActivityRulesUrl()


    override fun onStart() {
        // The dialog window exists by onStart, so its size is set here before the base class shows
        // it.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(false)
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivBack = view.findViewById<ImageView>(R.id.popup_window_back)
        ivBack.setOnClickListener { onBackClick(it) }
        loadingView = view.findViewById(R.id.popup_window_data_loading)
        contentWebView = view.findViewById(R.id.popup_window_content)
        setupWebView()
    }

    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun setupWebView() {
        contentWebView?.let { webView ->
            webView.settings?.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            // The background is cleared to transparent and then replaced by a drawable, which
            // shows behind the page content.
            webView.setBackgroundColor(0)
            webView.background?.alpha = 0
            webView.setBackgroundResource(R.drawable.bg_win_awards_join_before)
            webView.isLongClickable = true
            webView.webViewClient = object : WebViewClient() {
                // Returning true claims every navigation, so the WebView never follows a link by
                // itself; a link to the rules URL is also loaded in place before the view intent
                // is still sent.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let { target ->
                        if (target == rulesUrl) {
                            view?.loadUrl(target)
                        }
                    }
                    val intent = Intent().apply {
                        action = "android.intent.action.VIEW"
                        data = Uri.parse(url)
                    }
                    startActivity(intent)
                    return true
                }
            }
            webView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Only full progress counts; the loader keeps running for partial values, and
                    // this block can run again on later loads.
                    if (newProgress == 100) {
                        loadingView?.let {
                            it.cancelAnimation()
                            it.visibility = View.GONE
                        }
                        contentWebView?.visibility = View.VISIBLE
                    }
                }
            }
            webView.loadUrl(rulesUrl)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
