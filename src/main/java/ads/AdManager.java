/*
 * Passes every ad call straight to the AdController singleton and keeps no state of its own apart
 * from its single instance. Several names reach the same act: isRewardVideoReady and
 * isRewardAdReady both go through isRewardReady, and release and onQuit both only hide the banner.
 * Reward videos and interstitials report back through AdController.VideoAdListener.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.priletec.ads.AdController;

/**
 * The app's ad facade: reward videos, interstitials and banners, through AdController.
 */
public class AdManager {
    /**
     * Built when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** Starts the ad SDK; splash also shows a splash ad. */
    public void init(Activity activity, boolean splash) {
        AdController.instance().init(activity, splash);
    }

    /** False also starts a new load when none is running. */
    public boolean isRewardReady(Activity activity) {
        return AdController.instance().isRewardReady(activity);
    }

    // the forms the colouring screens call
    public boolean isRewardVideoReady(Activity activity) {
        // Shares isRewardReady's side effect of starting a load when the answer is false.
        return isRewardReady(activity);
    }

    public boolean isRewardAdReady(Activity activity) {
        return isRewardReady(activity);
    }

    public void showRewardVideo(Activity activity, AdController.VideoAdListener listener) {
        AdController.instance().showRewardVideo(activity, listener);
    }

    public boolean isInterstitialReady(Activity activity) {
        return AdController.instance().isInterstitialReady(activity);
    }

    /** place names the spot for the reports, e.g. "in", "out", "done". */
    public void showInterstitial(Activity activity, String place, AdController.VideoAdListener listener) {
        AdController.instance().showInterstitial(activity, place, listener);
    }

    public void showBanner(Activity activity, ViewGroup container) {
        AdController.instance().showBanner(activity, container);
    }

    public void hideBanner() {
        AdController.instance().hideBanner();
    }

    // what the colouring screens call on leaving
    public void release() {
        // Only the banner goes; nothing here ends a reward or interstitial ad.
        hideBanner();
    }

    public void onQuit() {
        hideBanner();
    }
}
