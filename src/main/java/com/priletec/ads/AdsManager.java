/*
 * Singleton bridge between the WindMill SDK's splash and banner ads, the base class's interstitial
 * and rewarded callbacks, and the game engine. Each ad event becomes one string message through
 * AdsCallbackCenter, plus tracking events. Splash needs an order of calls: either loadSplash
 * overload leads to requestSplash, which only loads. The engine then receives SPLASH_LOADED and
 * calls showSplash, and a close or failure clears the overlay. Banners go through
 * showBanner(Activity, boolean), which attaches a reusable container, then showBanner(Activity,
 * ViewGroup), which builds or reloads the banner view; hideBanner undoes this. UI work is posted
 * to the main thread because the fields below are shared with SDK callbacks.
 */
package com.priletec.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priletec.analytics.Analytics;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.EventTracker;

public class AdsManager extends BaseAdsEvent {

    /**
     * The singleton keeps View references (containers, logo, banner), which is what the lint
     * suppression covers; they stay reachable until a later call replaces them.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdsManager instance;

    /**
     * Built on the first banner load and reused after that; hideBanner destroys and nulls it, so
     * the next showBanner builds a new view with a fresh listener.
     */
    private WMBannerView mBannerView;

    /**
     * Set by requestSplash from the caller's group. showSplash renders into it and
     * clearSplashOverlay only empties it, so it stays set afterwards.
     */
    private FrameLayout splashContainer;

    /**
     * Replaced on every requestSplash, so showSplash always shows the most recently requested ad.
     */
    private WMSplashAd mWMSplashAd;

    /**
     * Holds either the FrameLayout built by showBanner(Activity, boolean) or a group passed to the
     * other overload. The load-success listener adds the banner to whatever it holds at that
     * moment.
     */
    private ViewGroup bannerContainer;

    /**
     * Assigned only by loadSplash(Activity, boolean); the ViewGroup overload leaves any earlier
     * value in place.
     */
    private ImageView splashImage;

    /**
     * Created lazily on first call; every later call returns the same object.
     */
    static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Loads without showing (loadAdOnly). Each outcome reaches the engine as exactly one string:
     * SPLASH_LOADED, SPLASH_FAILED, SPLASH_CLICK, or SPLASH_IMPRESSION, which is sent on close.
     * mAdsStateChangeListener is told too when it is non-null.
     */
    private void requestSplash(final Activity activity,ViewGroup sp_container){
        log("请求开屏广告");
        // The request is tracked before anything below can throw, so a failed attempt still has
        // its request event.
        EventTracker.getInstance().trackResult("ad", "content",
                "request", true, thinkingTaskArgs("splash", "", "1"));
        try {
            // A container that is not a FrameLayout throws here. The catch below clears the
            // overlay and reports SPLASH_FAILED, since no load happens.
            splashContainer= (FrameLayout) sp_container;
            // Only loadSplash(Activity, boolean) rejects an empty mSplashId; the ViewGroup
            // overload passes it through unchecked.
            WMSplashAdRequest wmSplashAdRequest = new WMSplashAdRequest(mSplashId, null, null);
            mWMSplashAd = new WMSplashAd(activity, wmSplashAdRequest, new WMSplashAdListener() {

                //广告加载成功回调
                @Override
                public void onSplashAdSuccessLoad(String s) {
                    log("splash 加载成功...");
                    EventTracker.getInstance().trackResult("ad", "content", "result",
                            true, thinkingTaskArgs("splash", "", "1"));
                    if (null != mAdsStateChangeListener) {
                        mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED", "");
                    }
                    AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
                }
                //广告加载失败回调
                @Override
                public void onSplashAdFailToLoad(WindMillError windMillError, String s1) {
                    log("开屏加载失败 msg = " + windMillError.getMessage());
                    // Clearing here stops the logo and empty layout from staying over the screen
                    // when no ad will come.
                    clearSplashOverlay();
                    if (null != mAdsStateChangeListener) {
                        // Message and code are joined with no separator, so message "x" and code 7
                        // reach the listener as "x7".
                        mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", windMillError.getMessage() + windMillError.getErrorCode());
                    }
                    EventTracker.getInstance().trackResult("ad", "content", "result",
                            false, thinkingTaskArgs("splash", windMillError.toString(), "1"));
                    AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
                }
                //广告开始展示、验证演示曝光回调
                @Override
                public void onSplashAdSuccessPresent(AdInfo adInfo) {
                    log("splash 展示...");
                    EventTracker.getInstance().logEvent("kkad_splash_show");
                    ThinkingTaskEvent("splash");
                    EventTracker.getInstance().trackImpression("ad", "content", "impression",
                            thinkingTaskArgs("splash", "", ""));
                    if(adInfo != null){
                        // Stays empty for any network id other than the four mapped below.
                        String to_ad_platform ="";
                        int networkId = adInfo.getNetworkId();
                        if (networkId ==  9){
                            to_ad_platform = "Sigmob";
                        }else if(networkId == 13){
                            to_ad_platform = "Pangle";
                        }else if(networkId == 16){
                            to_ad_platform = "TencentAd";
                        }else if(networkId == 19){
                            to_ad_platform = "Kuaishou";
                        }
                        String adUnitId = adInfo.getNetworkPlacementId();
                        // The eCPM string is parsed and divided by 100 before AppUtils.div, so
                        // "1500" becomes 15.0 on the way in. A non-numeric string makes
                        // parseDouble throw NumberFormatException inside this callback.
                        double ecpm = AppUtils.div( BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue()/100);
                        // Revenue is a thousandth of ecpm, so an ecpm of 15.0 gives 0.015.
                        double revenue = ecpm / 1000;
                        String sceneId = adInfo.getScene();
                        ThinkingTaskEvent(to_ad_platform,
                                adUnitId,
                                "",
                                "splash",
                                adUnitId,
                                revenue,
                                sceneId,
                                ecpm,
                                "0.00");
                        log("splash广告价值 networkName = " + to_ad_platform+ "adUnitId  = "
                                + adUnitId + "ecpm = " + ecpm + " revenue = " + revenue);
                    }
                }

                //广告被点击回调
                @Override
                public void onSplashAdClicked(AdInfo adInfo) {
                    log("点击开屏广告");
                    AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
                    EventTracker.getInstance().trackClick("ad", "content", "adclick", thinkingTaskArgs("splash", "", ""));
                }

                    //广告被关闭回调
                @Override
                 public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                    log("开屏广告结束..");
                    // Closing, not the present callback, is what sends SPLASH_IMPRESSION to the
                    // engine and the state listener.
                    AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
                    EventTracker.getInstance().trackResult("ad", "content", "adclose",
                            true, thinkingTaskArgs("splash", "", ""));

                    // Carries splash_im_times = 1, which the analytics call adds to the user's
                    // stored total per close.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("splash_im_times", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 将属性和数值累加到用户的自定义属性中
                    Analytics.instance().setThinkingDataUserAdd(jsonObject);

                    clearSplashOverlay();

                    if (null != mAdsStateChangeListener) {
                        mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION", "");
                    }
                }
            });
            mWMSplashAd.loadAdOnly();
        } catch (Exception e) {
            log("开屏请求异常 msg = " + e.getMessage());
            clearSplashOverlay();
            if (null != mAdsStateChangeListener) {
                mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", String.valueOf(e.getMessage()));
            }
            AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
        }
    }

    /** Hides the logo and removes any splash views, on the main looper whatever thread calls. */
    private void clearSplashOverlay() {
        // SDK callbacks may arrive off the main thread, so the view changes are posted. They run
        // after this method returns, not before.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null){
                splashContainer.removeAllViews();
            }
        });
    }

    // 隐藏BANNER
    void hideBanner() {
        // Views are removed before destroy. Nulling mBannerView makes the next showBanner create a
        // new view rather than reload this one. The container itself stays attached to the content
        // view.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerContainer != null){
                bannerContainer.removeAllViews();
            }
            if (mBannerView != null){
                mBannerView.destroy();
                mBannerView = null;
            }
        });
    }

    @Override
    void initAds(Activity activity) {
        super.initAds(activity);
    }

    /**
     * 调用 sdk 预加载开屏
     *
     * @param activity activity
     */
    void loadSplash(Activity activity, boolean isAdaptive) {
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }
        activity.runOnUiThread(() -> {
            // With a null root, the attachToRoot flag has no effect, and the view is attached
            // later by addContentView.
            View view = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash, null, true);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            FrameLayout sp_container = view.findViewById(R.id.sp_container);
            splashImage = view.findViewById(R.id.iv_logo);

            // Empties the previous request's container before requestSplash points splashContainer
            // at the new one. The previously added layout itself is not removed.
            if (splashContainer != null){
                splashContainer.removeAllViews();
            }
            // When isAdaptive is true, the logo keeps whatever visibility the layout gives it.
            if(!isAdaptive){
                splashImage.setVisibility(View.VISIBLE);
            }
            activity.addContentView(view, linearLayoutParams);
            // Runs inside the UI-thread runnable, so the WMSplashAd is constructed on the main
            // thread.
            requestSplash(activity,sp_container);
        });
    }

    @Override
    protected void onInterstitialClick() {
        // Each interstitial override runs the base handling first and then sends its engine
        // message.
        super.onInterstitialClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
    }

    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
    }

    @Override
    public void onInterstitialLoadedFailed(String error) {
        super.onInterstitialLoadedFailed(error);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
    }

    @Override
    protected void onInterstitialShow() {
        super.onInterstitialShow();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
    }

    /**
     * The mapping here is offset: trigger sends INTERSTITIAL_SHOW, while onInterstitialShow sends
     * INTERSTITIAL_OPEN.
     */
    @Override
    protected void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
    }

    @Override
    protected void onRewardVideoClick() {
        super.onRewardVideoClick();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
    }

    @Override
    protected void onRewardVideoClose() {
        super.onRewardVideoClose();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
    }

    @Override
    protected void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        // Besides the engine message, reward_im_times = 1 is added to the user's stored total on
        // each completion.
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 将属性和数值累加到用户的自定义属性中
        Analytics.instance().setThinkingDataUserAdd(jsonObject);
    }

    @Override
    protected void onRewardVideoLoaded() {
        super.onRewardVideoLoaded();
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
    }

    @Override
    protected void onRewardVideoLoadedFailed(String error) {
        super.onRewardVideoLoadedFailed(error);
        log("激励加载失败" + error);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");

    }

    @Override
    protected void onRewardVideoOpen() {
        // Only the base handling runs, and no engine message is sent; REWARD_OPEN comes from
        // onRewardVideoShow instead.
        super.onRewardVideoOpen();

    }

    @Override
    protected void onRewardVideoPlayFailed(String error) {
        super.onRewardVideoPlayFailed(error);
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
    }

    @Override
    protected void onRewardVideoShow() {
        super.onRewardVideoShow();
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
    }

    @Override
    protected void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        // Trigger maps to REWARD_SHOW, matching the interstitial naming offset.
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
    }

    //后台上报数据回调
    public void setReYunResult(String data) {
        log("unity热云数据回传 data ==== " + data);
        // The raw string is forwarded unchanged after logging.
        AdsCallbackCenter.sendReYunResultData(data);
    }

    void onDestroy(Activity activity) {

    }

    // 加载BANNER
    void showBanner(final Activity activity, final boolean isTop) {
        // Checked here as well as in the overload, so an empty id returns before any container is
        // created.
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // The container is created once and reused on later calls; only its gravity changes, top
        // or bottom edge, centered horizontally.
        if (bannerContainer == null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(layoutParams);
        }
        //广告布局参数 Java 代码对应 android:layout_gravity 属性
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (isTop) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        activity.runOnUiThread(() -> {
            // A view that already has a parent makes addContentView throw IllegalStateException,
            // so it is detached first. This is what lets a repeat call move the banner between top
            // and bottom.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            activity.addContentView(bannerContainer, params);
            // Delegates to the ViewGroup overload, which stores this same container again and
            // loads the ad.
            showBanner(activity, bannerContainer);
        });
    }

    // 展示开屏
    void showSplash(Activity activity) {
        // A missing container is only logged here. The posted block checks again on the main
        // thread and then skips showAd.
        if (splashContainer == null){
            log("开屏 === showSplash  splashContainer 不能为空");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashContainer != null) {
                log("开屏展示 showSplash");
                mWMSplashAd.showAd(splashContainer);
            }
        });

    }


    // 加载开屏
    void loadSplash(final Activity activity, final ViewGroup splashView) {
        // Uses the caller's group directly, with no inflated layout or logo. The group must be a
        // FrameLayout, or requestSplash reports SPLASH_FAILED. The request runs on the calling
        // thread.
        if (splashView == null){
            log("splashView 父view不能为空");
            return;
        }

        requestSplash(activity,splashView);
    }

    // 加载BANNER
    void showBanner(final Activity activity, final ViewGroup bannerViewContainer) {
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }

        // Assigned before the post, so the success listener, including the one from an earlier
        // creation, places the banner into this latest container.
        bannerContainer = bannerViewContainer;
        log("banner  加载中...");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A reload reuses the listener attached when the view was built, and it still
                // routes success into the current bannerContainer.
                if (mBannerView != null){
                    mBannerView.loadAd(new WMBannerAdRequest(mBannerId, null, null));
                    return;
                }
                mBannerView = new WMBannerView(activity);
                mBannerView.setAdListener(new WMBannerAdListener() {
                    //广告加载失败回调
                    @Override
                    public void onAdLoadError(WindMillError windMillError, String s) {
                        log("banner 广告加载失败...");
                        onBannerLoadedFailed("error code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                    }
                    //广告加载成功回调
                    @Override
                    public void onAdLoadSuccess(String placementId) {
                        log("banner 广告加载成功...");
                        onBannerLoaded();
                        try {
                            // addView throws IllegalStateException for a view that still has a
                            // parent, so the banner is detached from any earlier container first.
                            if (mBannerView.getParent() != null) {
                                ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                            }
                            // With a null container, the load still succeeds and onBannerLoaded
                            // has already fired, but nothing is attached.
                            if (bannerContainer != null) {
                                bannerContainer.removeAllViews();
                                FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                bannerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                                mBannerView.setLayoutParams(bannerLayoutParams);
                                bannerContainer.addView(mBannerView);
                            }
                        } catch (Exception e) {
                            log("banner" + e.getLocalizedMessage());
                            // onBannerLoaded has already run above, so an exception while
                            // attaching makes both the loaded and the failed callbacks fire for
                            // one load.
                            onBannerLoadedFailed(e.getMessage());
                        }
                    }
                    //广告点击回调
                    @Override
                    public void onAdClicked(AdInfo adInfo) {
                        log("banner 广告点击...");
                        onBannerClick();
                    }
                    //广告被关闭回调
                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                        log("banner 广告关闭...");
                    }
                    //广告展示回调
                    @Override
                    public void onAdShown(AdInfo adInfo) {
                        // The revenue math matches the splash path: eCPM divided by 100, passed
                        // through AppUtils.div, and revenue is a thousandth of that.
                        onBannerImpression();
                        log("banner 广告展示...");
                        if(adInfo != null){
                            String to_ad_platform ="";
                            int networkId = adInfo.getNetworkId();
                            if (networkId ==  9){
                                to_ad_platform = "Sigmob";
                            }else if(networkId == 13){
                                to_ad_platform = "Pangle";
                            }else if(networkId == 16){
                                to_ad_platform = "TencentAd";
                            }else if(networkId == 19){
                                to_ad_platform = "Kuaishou";
                            }
                            String adUnitId = adInfo.getNetworkPlacementId();
                            double ecpm = AppUtils.div(BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM())).doubleValue()/100);
                            double revenue = ecpm / 1000;
                            String sceneId = adInfo.getScene();
                            ThinkingTaskEvent(to_ad_platform,
                                    adUnitId,
                                    "",
                                    "banner",
                                    adUnitId,
                                    revenue,
                                    sceneId,
                                    ecpm,
                                    "0.00");
                            log("banner广告价值 networkName = " + to_ad_platform+ "adUnitId  = "
                                    + adUnitId + "ecpm = " + ecpm + " revenue = " + revenue);
                        }
                    }
                    @Override
                    public void onAdAutoRefreshFail(WindMillError windMillError, String s1) {
                        // Auto-refresh failures are only logged, with no engine message or failure
                        // callback.
                        log("banner onAdAutoRefreshFail...msg = " + windMillError.getMessage());
                    }
                    @Override
                    public void onAdAutoRefreshed(AdInfo adInfo) {

                    }

                });
                // The listener is set before the first load, so no callback from this request can
                // be missed.
                mBannerView.loadAd(new WMBannerAdRequest(mBannerId, null, null));
            }
        });
    }

}
