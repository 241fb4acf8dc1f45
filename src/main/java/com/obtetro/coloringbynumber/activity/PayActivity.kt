/*
 * Runs the subscription paywall, where the user picks a yearly, monthly or weekly plan, sees its
 * price and starts a purchase or a restore, and can open the terms or privacy pages in full-screen
 * popups. launch logs the entry point and passes it as the "location" extra, which mLocation reads
 * lazily and setCurrentSubscription forwards to startSub. initViews sets the layout, and initData
 * routes every clickable view to onClick, which dispatches by view id. mCurrentViewId is the
 * shared selection state: selectButton writes it, and updateYearly and setCurrentSubscription read
 * it. Prices come from PurchaseUtil.formatPrice and fall back to defaults when it returns null.
 */
package com.obtetro.coloringbynumber.activity

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.painter.coloring.number.R
import com.obtetro.coloringbynumber.adapter.AdapterStartPageDetail
import com.obtetro.coloringbynumber.iap.PurchaseUtil
import com.obtetro.coloringbynumber.recyclerView.CustomLinearLayoutManager
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.tools.UserPrefs2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.grantland.widget.AutofitTextView
import slideshow.SlideImageLists

class PayActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Tracks a "check_subscribes" event tagged with the caller's location, then starts the
         * screen with the same value under the "location" extra, which mLocation reads back.
         */
        fun launch(context: Context, location: String) {
            EventUtils.trackEvent(context, "check_subscribes", "location", location)
            val intent = Intent(context, PayActivity::class.java)
                    .putExtra("location", location)
            context.startActivity(intent)
        }
    }

    //1 is yearly, 2 is monthly, 3 is weekly
    private var mCurrentViewId = 1

    /**
     * Maps the selection to a plan key: 1 gives "year", 2 gives "month" and 3 gives "week". Any
     * other value starts nothing.
     */
    private fun setCurrentSubscription() {
        when (mCurrentViewId) {
            1 -> {
                startSub("year", mLocation)
            }

            2 -> {
                startSub("month", mLocation)
            }

            3 -> {
                startSub("week", mLocation)
            }
        }
    }

    /**
     * Stores the selection first, so that later taps on either continue button and later price
     * refreshes in updateYearly act on the new plan. It then highlights one card and one tick, and
     * resets the other two.
     */
    private fun selectButton(viewId: Int) {
        mCurrentViewId = viewId
        when (viewId) {
            1 -> {
                findViewById<RelativeLayout>(R.id.yearly_subscription).setBackgroundResource(R.drawable.check_pay_bg)
                findViewById<RelativeLayout>(R.id.monthly_subscription).setBackgroundResource(R.drawable.uncheck_pay_bg)
                findViewById<RelativeLayout>(R.id.weekly_subscription).setBackgroundResource(R.drawable.uncheck_pay_bg)

                findViewById<ImageView>(R.id.yearly_subscription_select).setBackgroundResource(R.mipmap.subscribe_select)
                findViewById<ImageView>(R.id.monthly_subscription_select).setBackgroundResource(R.mipmap.subscribe_nor)
                findViewById<ImageView>(R.id.weekly_subscription_select).setBackgroundResource(R.mipmap.subscribe_nor)

                // Only the yearly branch writes the primary button's label; for example, a null
                // formatPrice("year") puts getDefaultPrice("year") into the string instead.
                // Monthly and weekly show continue_button_second, whose text is never set here.
                findViewById<AutofitTextView>(R.id.continue_button).text = getString(R.string.payActivity_btn_price_show_year, PurchaseUtil.formatPrice("year") ?: PurchaseUtil.getDefaultPrice("year"))
                findViewById<AutofitTextView>(R.id.continue_button).visibility = View.VISIBLE

                findViewById<AutofitTextView>(R.id.continue_button_second).visibility = View.GONE
            }

            2 -> {
                findViewById<RelativeLayout>(R.id.yearly_subscription).setBackgroundResource(R.drawable.uncheck_pay_bg)
                findViewById<RelativeLayout>(R.id.monthly_subscription).setBackgroundResource(R.drawable.check_pay_bg)
                findViewById<RelativeLayout>(R.id.weekly_subscription).setBackgroundResource(R.drawable.uncheck_pay_bg)

                findViewById<ImageView>(R.id.yearly_subscription_select).setBackgroundResource(R.mipmap.subscribe_nor)
                findViewById<ImageView>(R.id.monthly_subscription_select).setBackgroundResource(R.mipmap.subscribe_select)
                findViewById<ImageView>(R.id.weekly_subscription_select).setBackgroundResource(R.mipmap.subscribe_nor)

                // INVISIBLE keeps the primary button's space in the layout, so the second button
                // appears without the layout shifting. updateYearly uses GONE for the same case.
                findViewById<AutofitTextView>(R.id.continue_button).visibility = View.INVISIBLE
                findViewById<AutofitTextView>(R.id.continue_button_second).visibility = View.VISIBLE
            }

            3 -> {
                findViewById<RelativeLayout>(R.id.yearly_subscription).setBackgroundResource(R.drawable.uncheck_pay_bg)
                findViewById<RelativeLayout>(R.id.monthly_subscription).setBackgroundResource(R.drawable.uncheck_pay_bg)
                findViewById<RelativeLayout>(R.id.weekly_subscription).setBackgroundResource(R.drawable.check_pay_bg)

                findViewById<ImageView>(R.id.yearly_subscription_select).setBackgroundResource(R.mipmap.subscribe_nor)
                findViewById<ImageView>(R.id.monthly_subscription_select).setBackgroundResource(R.mipmap.subscribe_nor)
                findViewById<ImageView>(R.id.weekly_subscription_select).setBackgroundResource(R.mipmap.subscribe_select)

                findViewById<AutofitTextView>(R.id.continue_button).visibility = View.INVISIBLE
                findViewById<AutofitTextView>(R.id.continue_button_second).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Overwrites the cached price and the label only when the store returns a price. On null,
     * "12.99" and whatever text the layout already shows stay as they are.
     */
    private fun updateMonthly() {
        val price = PurchaseUtil.formatPrice("month")
        if (price != null) {
            mMonthlyPrice = price
            findViewById<TextView>(R.id.monthly_price).text = String.format(getString(R.string.month_price_no_free_trial), mMonthlyPrice)
        }
    }

    private fun updateWeekly() {
        val price = PurchaseUtil.formatPrice("week")
        if (price != null) {
            mWeeklyPrice = price
            findViewById<TextView>(R.id.weekly_price).text = String.format(getString(R.string.week_price_no_free_trial), mWeeklyPrice)
        }
    }

    /**
     * Besides the yearly label, this re-applies the continue-button state for the current
     * selection. The label is built from the local price, not mYearlyPrice, so on null it shows
     * getDefaultPrice("year") rather than "49.99".
     */
    private fun updateYearly() {
        val price = PurchaseUtil.formatPrice("year")
        if (price != null) {
            mYearlyPrice = price
            findViewById<TextView>(R.id.yearly_price).text = String.format(getString(R.string.year_price_no_free_trial), mYearlyPrice)
        }
        if (mCurrentViewId == 1) {
            findViewById<AutofitTextView>(R.id.continue_button).text = getString(R.string.payActivity_btn_price_show_year, price ?: PurchaseUtil.getDefaultPrice("year"))
            findViewById<AutofitTextView>(R.id.continue_button).visibility = View.VISIBLE
            findViewById<AutofitTextView>(R.id.continue_button_second).visibility = View.GONE
        } else {
            findViewById<AutofitTextView>(R.id.continue_button).visibility = View.GONE
            findViewById<AutofitTextView>(R.id.continue_button_second).visibility = View.VISIBLE
        }

    }

    // Terms Popup and Privacy Popup.
    private var mTermsOfUsePopupWindow: PopupWindow? = null
    private var mPrivacyPopupWindow: PopupWindow? = null

    /**
     * Lazy, so the intent is read on first access. It is null if the activity was started without
     * the extra, and that null is passed on to startSub.
     */
    val mLocation: String? by lazy { intent.getStringExtra("location") }

    //Initial price.
    private var mWeeklyPrice = "5.99"
    /**
     * These are written only by the update methods, and only with non-null store prices.
     */
    private var mMonthlyPrice = "12.99"
    private var mYearlyPrice = "49.99"

    //resume count, starts at 1.
    private var resumeCount = 1

    /**
     * The popup and its WebView are built once, on first use; later calls reshow the same window
     * without reloading the page. The terms text view only anchors the window, and the popup is
     * centred with zero offsets.
     */
    private fun showTermsOfUse() {
        if (mTermsOfUsePopupWindow == null) {
            val contentView = View.inflate(this, R.layout.popupwindow_terms_of_use, null)
            mTermsOfUsePopupWindow = PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            contentView.findViewById<ImageView>(R.id.term_of_use_dismiss).setOnClickListener(this)

            val webView = contentView.findViewById<WebView>(R.id.term_of_use_web_view)
            val url = "http://app.example/file/terms.html"
            webView.loadUrl(url)

            val progressView = contentView.findViewById<LottieAnimationView>(R.id.popup_window_loading)
            webView.webViewClient = TermsWebViewClient()
            webView.webChromeClient = TermsWebChromeClient(progressView, webView)
        }
        mTermsOfUsePopupWindow!!.showAtLocation(findViewById<AutofitTextView>(R.id.terms_of_use_text), Gravity.CENTER, 0, 0)
    }

    /**
     * Reuses the terms layout, so its close icon has the same id, term_of_use_dismiss, and onClick
     * closes both popups for it.
     */
    private fun showPrivacyPolicy() {
        if (mPrivacyPopupWindow == null) {
            val contentView = View.inflate(this, R.layout.popupwindow_terms_of_use, null)
            mPrivacyPopupWindow = PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            contentView.findViewById<ImageView>(R.id.term_of_use_dismiss).setOnClickListener(this)

            val webView = contentView.findViewById<WebView>(R.id.term_of_use_web_view)
            val url = "https://files.example/common/privacypolicy.html"
            webView.loadUrl(url)

            val progressView = contentView.findViewById<LottieAnimationView>(R.id.popup_window_loading)
            webView.webViewClient = PrivacyWebViewClient()
            webView.webChromeClient = PrivacyWebChromeClient(progressView, webView)
        }
        mPrivacyPopupWindow!!.showAtLocation(findViewById<AutofitTextView>(R.id.terms_of_use_text), Gravity.CENTER, 0, 0)
    }

    /**
     * Closes only the terms popup, and only if it is currently showing.
     */
    private fun dismissPopupWindow() {
        if (mTermsOfUsePopupWindow != null) {
            if (mTermsOfUsePopupWindow!!.isShowing) {
                mTermsOfUsePopupWindow!!.dismiss()
            }
        }
    }

    /**
     * A horizontal, non-reversed layout manager holds the slides. LinearSnapHelper makes a scroll
     * settle on a single item, and PaySliderScrollListener turns each stop into a new scroll.
     */
    private fun initImageSlide() {
        val linearLayoutManager = CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false, 8f)
        findViewById<RecyclerView>(R.id.recyclerView_image_slide).layoutManager = linearLayoutManager

        val linearSnapHelper = LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(findViewById(R.id.recyclerView_image_slide))

        findViewById<RecyclerView>(R.id.recyclerView_image_slide)?.adapter = AdapterStartPageDetail(this, SlideImageLists.getSeasonalSlides())
        findViewById<RecyclerView>(R.id.recyclerView_image_slide).addOnScrollListener(PaySliderScrollListener())
    }

    /**
     * Refreshes all three plans. The yearly update also resets the continue buttons for the
     * current selection.
     */
    override fun updatePrices() {
        updateWeekly()
        updateMonthly()
        updateYearly()
    }

    override fun initViews() {
        setContentView(R.layout.activity_pay)
    }

    /**
     * This screen handles no messages.
     */
    override fun onHandleMessage(msg: Message) {}

    override fun initData() {
        findViewById<RelativeLayout>(R.id.yearly_subscription).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.monthly_subscription).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.weekly_subscription).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.continue_button).setOnClickListener(this)
        findViewById<ImageView>(R.id.pay_back_icon).setOnClickListener(this)
        // This view has no branch in onClick, so tapping the background does nothing.
        findViewById<View>(R.id.activity_pay_background).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.terms_of_use_text).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.privacy_policy_text).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.continue_button_second).setOnClickListener(this)
        findViewById<AutofitTextView>(R.id.restore_text).setOnClickListener(this)

        initImageSlide()


    }

    /**
     * Both continue buttons purchase the selected plan. Unmatched ids, including a null view, fall
     * through with no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.yearly_subscription -> {
                selectButton(1)
            }

            R.id.monthly_subscription -> {
                selectButton(2)
            }

            R.id.weekly_subscription -> {
                selectButton(3)
            }

            R.id.continue_button -> {
                setCurrentSubscription()
            }

            R.id.continue_button_second -> {
                setCurrentSubscription()
            }

            R.id.pay_back_icon -> {
                finish()
            }

            R.id.terms_of_use_text -> {
                showTermsOfUse()
            }

            R.id.privacy_policy_text -> {
                showPrivacyPolicy()
            }

            R.id.restore_text -> {
                restorePurchase()
            }

            // Either popup may be open, and both share this close id, so both are dismissed.
            // Dismissing one that isn't showing has no visible effect.
            R.id.term_of_use_dismiss -> {
                mTermsOfUsePopupWindow?.dismiss()
                mPrivacyPopupWindow?.dismiss()
            }
        }
    }

    /**
     * Back first closes an open terms popup and consumes the key. Otherwise it gets the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTermsOfUsePopupWindow != null && mTermsOfUsePopupWindow!!.isShowing) {
                dismissPopupWindow()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Closes any open popup before the activity's window goes away.
     */
    override fun onDestroy() {
        mTermsOfUsePopupWindow?.dismiss()
        mPrivacyPopupWindow?.dismiss()
        super.onDestroy()
    }


    /**
     * After a one-second pause, this starts the slide moving toward the end; from then on the
     * scroll listener keeps it going. The coroutine belongs to lifecycleScope, so each resume
     * launches a new one, and each is cancelled when the activity is destroyed.
     */
    override fun onResume() {
        super.onResume()

        lifecycleScope.launch {
            delay(1000)
            findViewById<RecyclerView>(R.id.recyclerView_image_slide).smoothScrollToPosition(Int.MAX_VALUE)
        }

        UserPrefs2.setSubCount(this, resumeCount++)
    }

    /**
     * Hides the Lottie loader and shows the WebView once loading reaches 100. Lower progress
     * values change nothing, so the loader stays up until the page finishes.
     */
    class TermsWebChromeClient(val progressView: LottieAnimationView, val webView: WebView) : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                progressView.cancelAnimation()
                progressView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

    class PrivacyWebChromeClient(val progressView: LottieAnimationView, val webView: WebView) : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                progressView.cancelAnimation()
                progressView.visibility = View.GONE
                webView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads every navigated URL in the same WebView and returns true, so links open inside the
     * popup, not in another app.
     */
    class PrivacyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    class TermsWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url != null && view != null) {
                view.loadUrl(url)
            }
            return true
        }
    }

    // Keeps the slide moving: at the start it scrolls to the end, at the end back to the start.
    class PaySliderScrollListener() : RecyclerView.OnScrollListener() {

        /**
         * Acts only when a scroll comes to rest. At the left edge it heads to the end, and at the
         * right edge it returns to position 0. If a drag stops mid-list, it also continues toward
         * the end, so the slide keeps bouncing between the two ends.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollHorizontally(-1)) {
                    recyclerView.smoothScrollToPosition(Int.MAX_VALUE)
                } else if (!recyclerView.canScrollHorizontally(1)) {
                    recyclerView.smoothScrollToPosition(0)
                } else {
                    recyclerView.smoothScrollToPosition(Int.MAX_VALUE)
                }
            }
        }
    }
}
