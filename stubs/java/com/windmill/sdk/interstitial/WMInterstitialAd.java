// Stand-in for the WindMill/ToBid ads SDK (com.windmill.sdk), which no registry serves: only the members this app calls.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

/**
 * Interstitial ad: loadAd() reports load success; show() reports play start, play end and close
 * (all on the main looper) and uses the ad up, so isReady() is false until the next load.
 */
public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private boolean ready;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            if (listener != null) listener.onInterstitialAdLoadSuccess(request.getPlacementId());
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The activity and options are ignored and no ad screen opens; the real SDK shows a
     * full-screen ad whose close comes when the user dismisses it.
     */
    public void show(Activity activity, Map<String, String> options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!ready) {
                listener.onInterstitialAdPlayError(new WindMillError(600100, "interstitial ad not ready"), request.getPlacementId());
                return;
            }
            ready = false;
            AdInfo info = new AdInfo(request.getPlacementId());
            listener.onInterstitialAdPlayStart(info);
            listener.onInterstitialAdPlayEnd(info);
            listener.onInterstitialAdClosed(info);
        });
    }
}
