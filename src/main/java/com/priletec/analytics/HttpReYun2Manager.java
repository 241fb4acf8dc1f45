/*
 * Builds, but does not run, GET calls for the attribution lookup on one shared OkHttpClient; the
 * caller executes or enqueues the returned Call.
 */
package com.priletec.analytics;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asks ReYun's attribution service for this device's install attribution. Its base URL is the
 * system property "paintly.server" (as for the app's own server), else ReYun's host.
 */
class HttpReYun2Manager {
    private static HttpReYun2Manager instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized, so threads racing on the first call still share one instance and one client.
     */
    static synchronized HttpReYun2Manager getSingleInstance() {
        if (instance == null) {
            instance = new HttpReYun2Manager();
        }
        return instance;
    }

    /** A GET with the app key and the device id under their parameter names, e.g. appkey=... and oaid=.... */
    Call getApi(String keyName, String appKey, String idName, String deviceId) {
        // addQueryParameter percent-encodes both values, and a malformed paintly.server makes
        // HttpUrl.get throw IllegalArgumentException.
        HttpUrl url = HttpUrl.get(System.getProperty("paintly.server", "https://reyun-attribution.example") + "/reyun/attribution")
                .newBuilder().addQueryParameter(keyName, appKey).addQueryParameter(idName, deviceId).build();
        return client.newCall(new Request.Builder().url(url).get().build());
    }
}
