// Stand-in for the WindMill/ToBid ads SDK (com.windmill.sdk), which no registry serves: only the members this app calls.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

/** Splash ad: loadAdOnly() reports loaded; showAd() reports presented and then closed (main looper). */
public class WMSplashAd {
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private boolean loaded;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onSplashAdSuccessLoad(request.getPlacementId());
        });
    }

    public boolean isReady() {
        return loaded;
    }

    public void showAd(ViewGroup container) {
        // This stub presents and closes at once without drawing into container; the SDK shows the
        // splash there and closes it later.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!loaded) {
                listener.onSplashAdFailToLoad(new WindMillError(600100, "splash ad not loaded"), request.getPlacementId());
                return;
            }
            loaded = false;
            AdInfo info = new AdInfo(request.getPlacementId());
            listener.onSplashAdSuccessPresent(info);
            listener.onSplashClosed(info, null);
        });
    }
}
