/*
 * A lazily made singleton wrapping the shared AdsManager. init registers it as AdsManager's state
 * listener, so events arrive only after init. Each show call stores the caller's listener, and
 * onAdsStateChange passes open, click, complete and close to whichever listener was stored last.
 * It then drops that listener when the ad ends, so one listener serves one ad. Reward load results
 * go instead to the separate reward-state listener, which stays until it is replaced.
 */
package com.priletec.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The app's handle on AdsManager: starts the SDK, shows reward videos, interstitials and banners,
 * and passes AdsManager's events on to the listener of the ad on screen and to the reward-state
 * listener.
 */
public class AdController implements BaseAdsEvent.AdsStateChangeListener {

    /** The ad on screen: opened, clicked, closed; a reward video calls onComplete (reward earned) before onClose. */
    public interface VideoAdListener {
        void onComplete();

        void onOpen();

        void onClose();

        /**
         * Empty by default, so listeners that ignore clicks need not override it.
         */
        default void onClick() {
        }
    }

    /** Reward video loading: loaded, or failed with the SDK's message. */
    public interface RewardVideoStateStateListener {
        void onLoaded();

        void onFailed(String msg);
    }

    private static AdController instance;

    private final AdsManager ads = AdsManager.instance();
    private VideoAdListener videoAdListener;
    private RewardVideoStateStateListener rewardStateListener;
    private boolean splash;

    public static AdController instance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /** With splash, the splash ad is loaded once the SDK has read its ids, and shown when loaded. */
    public void init(Activity activity, boolean splash) {
        this.splash = splash;
        ads.setAdsStateChangeListener(this);
        ads.initAds(activity);
    }

    public void setRewardVideoStateStateListener(RewardVideoStateStateListener listener) {
        rewardStateListener = listener;
    }

    public boolean isRewardReady(Activity activity) {
        return ads.hasRewardVideo(activity);
    }

    public void showRewardVideo(Activity activity, VideoAdListener listener) {
        videoAdListener = listener;
        // The placement name is always "reward" here, while interstitials take theirs from the
        // caller.
        ads.showRewardVideo(activity, "reward");
    }

    public boolean isInterstitialReady(Activity activity) {
        return ads.hasInterstitial(activity);
    }

    public void showInterstitial(Activity activity, String place, VideoAdListener listener) {
        videoAdListener = listener;
        ads.showInterstitial(activity, place);
    }

    public void showBanner(Activity activity, ViewGroup container) {
        ads.showBanner(activity, container);
    }

    public void hideBanner() {
        ads.hideBanner();
    }

    @Override
    public void onAdsStateChange(String event, String msg) {
        // Read into a local first because the end cases clear the field yet still call this
        // listener.
        VideoAdListener listener = videoAdListener;
        switch (event) {
            case "INIT_SUCCEED":
                // The activity comes from AdsManager's mRefAct. The splash is loaded only when
                // init asked for one, and SPLASH_LOADED then shows it.
                if (splash) ads.loadSplash(ads.mRefAct.get(), false);
                break;
            case "SPLASH_LOADED":
                ads.showSplash(ads.mRefAct.get());
                break;
            case "REWARD_LOADED":
                if (rewardStateListener != null) rewardStateListener.onLoaded();
                break;
            case "REWARD_FAILED":
                if (rewardStateListener != null) rewardStateListener.onFailed(msg);
                break;
            case "REWARD_OPEN":
            case "INTERSTITIAL_OPEN":
                if (listener != null) listener.onOpen();
                break;
            case "REWARD_CLICK":
            case "INTERSTITIAL_CLICK":
                if (listener != null) listener.onClick();
                break;
            case "REWARD_COMPLETE":
            case "REWARD_CLOSE":
            case "INTERSTITIAL_CLOSE":
                // Cleared before the callbacks, so later events of the same ad find no listener.
                // REWARD_COMPLETE calls onComplete and then onClose at once, and the REWARD_CLOSE
                // that follows does nothing.
                videoAdListener = null;
                if (listener == null) break;
                if (event.equals("REWARD_COMPLETE")) listener.onComplete();
                listener.onClose();
                break;
        }
    }
}
