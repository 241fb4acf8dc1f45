// Stand-in for the WindMill/ToBid ads SDK (com.windmill.sdk), which no registry serves: only the members this app calls.
package com.windmill.sdk;

import android.content.Context;

/** SDK entry point. No network: the ad objects of this stand-in fill and show at once. */
public class WindMillAd {
    private static final WindMillAd INSTANCE = new WindMillAd();
    private String appId;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    /**
     * Just stores the id; the real SDK initialises itself here.
     */
    public boolean startWithAppId(Context context, String appId) {
        this.appId = appId;
        return true;
    }

    public String getAppId() {
        return appId;
    }
}
