/*
 * Builds, but does not run, key-event calls on one shared OkHttpClient, choosing a query string or
 * a form body from the method name.
 */
package com.priletec.analytics;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Requests to the server that maps a ReYun spread url to the app's key event. Its base URL is
 * the system property "paintly.server" (as for the app's own server), else its own host.
 */
class HttpReYunManager {
    private static HttpReYunManager instance;
    private final OkHttpClient client = new OkHttpClient();

    static synchronized HttpReYunManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpReYunManager();
        }
        return instance;
    }

    /** "get" sends params as query parameters, any other method as a form post; path goes after the base URL. */
    Call getApi(String method, String path, Map<String, String> params) {
        // path is joined as plain text, so "/report" gives .../reyun/keyevent/report, while a path
        // without a leading slash runs straight into "keyevent".
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("paintly.server", "https://reyun-event.example") + "/reyun/keyevent" + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // Case-insensitive: "GET" also sends a query, while "post", "put" or any other name
        // becomes a POST.
        boolean get = "get".equalsIgnoreCase(method);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (get) {
                url.addQueryParameter(param.getKey(), param.getValue());
            } else {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // An empty params map still gives a valid call: a bare GET, or a POST with an empty form.
        return client.newCall(get ? request.get().build() : request.post(form.build()).build());
    }
}
