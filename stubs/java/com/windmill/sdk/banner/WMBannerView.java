// Stand-in for the WindMill/ToBid ads SDK (com.windmill.sdk), which no registry serves: only the members this app calls.
package com.windmill.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.windmill.sdk.models.AdInfo;

/** Banner view: loadAd() reports load success and then the banner shown, on the main looper. */
public class WMBannerView extends FrameLayout {
    private WMBannerAdListener listener;
    private boolean destroyed;

    public WMBannerView(Context context) {
        super(context);
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WMBannerAdRequest request) {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            listener.onAdLoadSuccess(request.getPlacementId());
            // Nothing is drawn: no child view is added, where the real SDK renders the ad inside.
            listener.onAdShown(new AdInfo(request.getPlacementId()));
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
