/*
 * Each static method takes one string from the ad classes and writes it to logcat at debug level
 * under the tag "ads", prefixed with the kind of value it is.
 */
package com.priletec.ads;

import android.util.Log;

/**
 * Messages for the game engine the ad library was built for. This app has no engine, so they are
 * only logged.
 */
class AdsCallbackCenter {

    static void sendMessageToEngine(String message) {
        Log.d("ads", "engine message " + message);
    }

    static void sendAdImpressionData(String data) {
        Log.d("ads", "engine impression " + data);
    }

    static void sendReYunResultData(String data) {
        Log.d("ads", "engine reyun result " + data);
    }

    static void sendGoogleId(String id) {
        Log.d("ads", "engine device id " + id);
    }
}
