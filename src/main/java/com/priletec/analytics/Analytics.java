/*
 * Connects the app to two tracking libraries: ReYunSdk for install attribution and
 * ThinkingAnalyticsSDK for events and user properties, all through one lazily created shared
 * object. initReyun registers a result callback, starts ReYunSdk on the main thread, and five
 * seconds later stores the device id and queries the attribution endpoint; every attribution
 * reply, whether pushed by the SDK or fetched, is handled by onReYunCall. A non-organic result
 * becomes network, campaign, ad group and creative strings for TrackingManager and ThinkingData,
 * and its spread URL fetches a key event that is kept in fields and in ReYunCache. An empty result
 * starts delayed retries, limited by a counter shared across calls. setTrackingEvent later
 * compares each app event with the cached key event.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import attribution.ReYunSdk;
import adsupport.AdsLog;
import adsupport.AppContext;
import adsupport.ReYunCache;
import adsupport.TrackingManager;

/**
 * The activity lifecycle methods below all have empty bodies, so registering this object as
 * lifecycle callbacks triggers nothing by itself.
 */
public class Analytics implements Application.ActivityLifecycleCallbacks {
    /**
     * These keys name the ThinkingData user properties written by setUserSource and
     * setUserOnceSource.
     */
    public static final String USER_SOURCE = "kk_user_source";
    public static final String USER_CAMPAIGN = "user_campaign";
    public static final String USER_ONCE_SOURCE = "user_once_source";

    /**
     * Used only for android Log messages; the AdsLog calls pass the literal "ads" themselves.
     */
    private final String TAG = "ads";
    /**
     * Null until initThinkingData succeeds; each ThinkingData wrapper below checks it before
     * calling the SDK.
     */
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    /**
     * mEventName is the app event treated as the key event, and mEventValue is what ReYunSdk
     * receives in its place. Both are loaded from ReYunCache in initReyun and replaced by the
     * spread URL response. That response arrives on an OkHttp callback thread, while
     * setTrackingEvent reads the fields on the main thread.
     */
    private String mEventName;
    private String mEventValue;
    /**
     * Holds the object returned by instance(), which creates it on the first call.
     */
    public static Analytics instance;
    /**
     * Counts responses received by onRequestReYunEvent2; once it reaches 2, further retries return
     * at once. Nothing shown resets it, so the limit lasts as long as this object.
     */
    private int mRequestNumber;

    /**
     * Receives only a network name, either "organic" or the spread name, and not the full reply.
     */
    private ReYunNetworkListener mReYunNetworkListener;
    /**
     * Receives the raw reply body, and only when info.result is non-empty, for both organic and
     * paid results.
     */
    private AdsReYunCallback mCallback;

    public interface GetIDFAComplete {
        void onSucceed(String idfa);
    }

    public interface ReYunNetworkListener {
        void onReYunResult(String reYunResultStr);
    }

    public interface AdsReYunCallback {
        void onReYunResult(String reYunResultStr);
    }

    public void setReYunNetworkListener(ReYunNetworkListener mReYunNetworkListener) {
        this.mReYunNetworkListener = mReYunNetworkListener;
    }

    /**
     * Creates the shared object on first use and returns the same one afterwards.
     */
    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setReYunCallback(AdsReYunCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 延迟3秒后重新请求热云服务器
     */
    private void TimeRequestReYun() {
        // Sleeps on a new thread so the caller is never blocked; if the sleep is interrupted, the
        // exception is printed and that retry is skipped.
        AdsLog.info("延迟3秒请求热云服务器...");

        new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    // Runs on this background thread, and the request it starts is asynchronous
                    // again through enqueue.
                    onRequestReYunEvent2();//延迟3秒请求热云数据
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取本地缓存事件
     */
    private void getReYunEventValue() {
        // Loading the cached values at start lets setTrackingEvent match the key event before any
        // network reply has arrived in this run.
        mEventName = ReYunCache.getEventName();
        mEventValue = ReYunCache.getEventValue();
    }

    /**
     * Delegates to TrackingManager, which is not shown, so any value depends on its state.
     */
    public String getRenYunId() {
        return TrackingManager.getInstance().getRenYunId();
    }

    /**
     * 初始化热云
     */
    public void initReyun(Context context, String reYunKey, String trackChannelId) {
        AdsLog.info(" 初始化热云...");
        String channel1 = "reyun";
        // TrackingManager is set up with channel "reyun" before the null check, so it is set up
        // even when context is null and nothing else runs.
        TrackingManager.getInstance().init(channel1);
        if (context == null) {
            return;
        }

        getReYunEventValue();
        // All SDK work is posted to the main looper, so the caller may invoke this from any
        // thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> {
            // The callback is set before init so that a reply produced during init already reaches
            // onReYunCall.
            ReYunSdk.setCallback((code, result) -> onReYunCall(code, result));
            // A Context that is neither an Activity nor an Application starts no SDK, but the
            // property upload, delayed query and cache check below still run.
            if (context instanceof Activity) {
                ReYunSdk.init(((Activity) context).getApplication(), reYunKey, "_default_");
            } else if (context instanceof Application) {
                ReYunSdk.init((Application) context, reYunKey, "_default_");
            }

            //上传归因渠道用户属性
            if (!TextUtils.isEmpty(trackChannelId) && !trackChannelId.equals("_default_")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("attribution_channel", trackChannelId);
                    TrackingManager.getInstance().sendUserProperties(jsonObject, false);
                } catch (Exception exception) {
                }
            }

            // The no-argument Handler binds to the current looper, which is the main one because
            // this code runs inside the posted task; the block runs 5000 ms after init.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(() -> {
                //把ry_id设置为deviceid
                TrackingManager.getInstance().setDeviceId(ReYunSdk.getDeviceId());
                JSONObject jsonObject = new JSONObject();
                try {
                    // The device id is read again here for the user property; it is the same call
                    // used just above for TrackingManager.
                    jsonObject.put("ry_id", ReYunSdk.getDeviceId());
                    TrackingManager.getInstance().sendUserProperties(jsonObject, false);
                } catch (Exception e) {
                    Log.e(TAG, "convertJsonStringToJsonObject  JSONException = " + e.getLocalizedMessage());
                }

                //请求热云服务器获取归因结果
                onRequestReYunEvent1();
            }, 5000);

            //获取本地缓存信息,如果返回链接不为空，读取本地的做默认值处理
            String spreadUrl = ReYunCache.getSpreadUrl();
            // A spread URL saved from an earlier non-organic result fetches the key event right
            // away, without waiting for this run's attribution reply.
            if (!TextUtils.isEmpty(spreadUrl)) {
                onRequestReYunEvent(spreadUrl);
                AdsLog.log("ads", "热云本地缓存 spreadUrl == " + spreadUrl);
            }

            // Records that attribution setup has started; a matching "reyunresult" event is sent
            // later by onReYunCall.
            TrackingManager.getInstance().trackEvent("reyun", "content", "reyunstart", true, "");
        });
    }

    /**
     * 上报热云自定义事件
     */
    public void setReYunEvent(String kvkey, String value) {
        // The value is always stored under the key "param3"; kvkey becomes the event name.
        HashMap map = new HashMap<>();
        map.put("param3", value);
        ReYunSdk.setEvent(kvkey, map);
    }

    /**
     * 处理热云归因回传结果
     *
     * @param statusCode HTTP请求结果
     * @param body       服务器返回数据
     */
    private void onReYunCall(int statusCode, String body) {
        AdsLog.log("ads", "热云回传结果 ==== " + body + "code = " + statusCode);
        String ts = String.valueOf(new Date().getTime());

        try {
            // An empty body or the literal text "null" counts as no attribution yet: a retry is
            // scheduled, the listener and TrackingManager are told "organic", and the method
            // returns before the "reyunresult" event.
            if (TextUtils.isEmpty(body) || body.equals("null")) {
                TimeRequestReYun();
                if (mReYunNetworkListener != null) {
                    mReYunNetworkListener.onReYunResult("organic");
                }
                TrackingManager.getInstance().setAttribution("organic", null, null, null);
                return;
            }

            // meta carries the HTTP status and a fixed "tech" value into the "reyunresult" event
            // at the end.
            JSONObject meta = new JSONObject();
            meta.put("httpStatus", statusCode);
            meta.put("tech", "1");

            // Malformed JSON yields null and the next line throws; a missing "info" object throws
            // JSONException. Both end in the outer catch, which drops the reply with no retry and
            // no event.
            JSONObject jsonObject = convertJsonStringToJsonObject(body);
            JSONObject jsonObject2 = jsonObject.getJSONObject("info");
            String result = jsonObject2.optString("result");
            // An empty result also schedules a retry and reports "organic" to the listener, but
            // unlike the empty-body branch it sets no TrackingManager attribution.
            if (TextUtils.isEmpty(result) || result.equals("null")) {
                TimeRequestReYun();
                if (mReYunNetworkListener != null) {
                    mReYunNetworkListener.onReYunResult("organic");
                }
                return;
            }

            if (mCallback != null) {
                mCallback.onReYunResult(body);
            }

            // The comparison is case-sensitive for exactly two spellings: "organic" and "Organic"
            // take the else branch, while "ORGANIC" would be treated as a network name.
            if (!result.equals("organic") && !result.equals("Organic")) {
                // optString returns "" for any missing key, so each field below is a string and
                // never null.
                String spreadName = jsonObject2.optString("spreadname");
                String groupName = jsonObject2.optString("groupname");
                String groupId = jsonObject2.optString("groupid");
                String planId = jsonObject2.optString("planid");
                String planName = jsonObject2.optString("planname");
                String creativeId = jsonObject2.optString("creativeid");
                String creativeName = jsonObject2.optString("creativename");
                String spreadUrl = jsonObject2.optString("spreadurl");

                // Each label is name plus id in parentheses: groupname "Spring" with groupid "12"
                // gives "Spring(12)". An empty name gives "" even when an id exists, and an empty
                // id gives "Spring()".
                String campaign = TextUtils.isEmpty(groupName) ? "" : groupName + "(" + groupId + ")";
                String adgroup = TextUtils.isEmpty(planName) ? "" : planName + "(" + planId + ")";
                String creative = TextUtils.isEmpty(creativeName) ? "" : creativeName + "(" + creativeId + ")";

                TrackingManager.getInstance().setAttribution(spreadName, campaign, adgroup, creative);
                setUserSource(spreadName, campaign);
                // Saved even when empty, which replaces any earlier cached URL; an empty value
                // makes the next initReyun skip the early key event fetch.
                ReYunCache.saveSpreadUrl(spreadUrl);

                if (!TextUtils.isEmpty(spreadUrl)) {
                    onRequestReYunEvent(spreadUrl);
                }

                if (mReYunNetworkListener != null) {
                    mReYunNetworkListener.onReYunResult(spreadName);
                }

                // reyun_network is always set; the other three are added only when non-empty, so
                // organic-style gaps do not overwrite stored values with blanks.
                JSONObject userProperty = new JSONObject();
                try {
                    userProperty.put("reyun_network", spreadName);
                    if (!TextUtils.isEmpty(campaign)) userProperty.put("reyun_campaign", campaign);
                    if (!TextUtils.isEmpty(adgroup)) userProperty.put("reyun_adgroup", adgroup);
                    if (!TextUtils.isEmpty(creative)) userProperty.put("reyun_creative", creative);
                    setThinkingDataUserProperty(userProperty);
                } catch (Exception e) {
                    //不做处理
                }
            } else {
                // Organic results also go to TrackingManager and the kk_user_source property, but
                // no key event request is made.
                if (mReYunNetworkListener != null) {
                    mReYunNetworkListener.onReYunResult("organic");
                }
                TrackingManager.getInstance().setAttribution("organic", null, null, null);
                setUserSource("organic",null);
                JSONObject userProperty = new JSONObject();
                try {
                    userProperty.put("reyun_network", "organic");
                    setThinkingDataUserProperty(userProperty);
                } catch (Exception e) {
                    //不做处理
                }
            }

            // Reached only after one of the two branches completes; early returns and exceptions
            // skip this event.
            TrackingManager.getInstance().trackEvent("reyun", "content", "reyunresult", true,
                    meta.toString());

        } catch (Exception e) {
            //不做任何处理
        }
    }

    /**
     * 请求热云服务器
     *
     * @param spreadUrl
     */
    private void onRequestReYunEvent(String spreadUrl) {
        // LinkedHashMap keeps the parameters in insertion order: packageName first, then
        // spreadUrl.
        AbstractMap<String, String> params = new LinkedHashMap<>();
        params.put("packageName", AppContext.getPackageName());
        params.put("spreadUrl", spreadUrl);
        HttpReYunManager.getSingleInstance()
                .getApi("get", "", params)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AdsLog.log("ads", "onRequestReYunEvent异常" + e.getMessage());
                        String err = "服务器请求失败异常 msg = " + e.getMessage();
                        // Network failures are reported as a RE_YUN_KEYEVENT_ERROR ThinkingData
                        // event, which is dropped with a log if ThinkingData is not started.
                        reYunError(err);

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    // The body can be read only once, so the text is kept in a
                                    // local and used for both parsing and logging.
                                    String string = response.body().string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    // Missing keys become "" through optString, and the fields and
                                    // cache are overwritten together so they stay equal.
                                    mEventName = jsonObject.optString("event_name");
                                    mEventValue = jsonObject.optString("event_number");
                                    ReYunCache.saveEventName(mEventName);
                                    ReYunCache.saveEventValue(mEventValue);
                                    AdsLog.log("ads", "onRequestReYunEvent response = " + string + "mEventName = " + mEventName + " mEventValue = " + mEventValue);
                                } else {
                                    // A successful reply with no body clears both values;
                                    // setTrackingEvent then sends every event name unchanged
                                    // unless the name is itself empty.
                                    reYunError("服务器请求成功,返回参数为null");
                                    mEventName = "";
                                    mEventValue = "";
                                    ReYunCache.saveEventName(mEventName);
                                    ReYunCache.saveEventValue(mEventValue);
                                }
                            } else {
                                // A non-2xx reply leaves the current key event values and cache
                                // unchanged and only reports the error.
                                AdsLog.log("ads", "onRequestReYunEvent异常");
                                String err = "服务器请求失败 msg = " + response.toString();
                                reYunError(err);
                            }
                        } catch (Exception e) {
                            AdsLog.log("ads", "onRequestReYunEvent异常");
                            String err = "服务器请求失败异常 msg = " + e.getMessage();
                            reYunError(err);
                        }
                    }
                });
    }

    /**
     * 首次请求热云服务器获取归因结果
     */
    private void onRequestReYunEvent1() {
        // Each call creates its own single-thread executor, so the manifest read and the request
        // setup run off the main thread that called it.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key comes from the manifest meta-data "re_yun_key", not from the
                    // reYunKey argument given to initReyun.
                    String appkey = readValueFromManifestToString(AppContext.getContext(), "re_yun_key");
                    if (TextUtils.isEmpty(appkey)) {
                        AdsLog.info("onRequestReYunEvent1re_yun_key 热云服务器请求 appkey不能为空");
                        return;
                    }
                    String value2 = "imei";
                    String deviceId = ReYunSdk.getDeviceId();

                    // A device id containing a hyphen is sent as type "oaid", otherwise as "imei":
                    // "ab-12" gives oaid, "86012" gives imei. A null or empty id stays "imei" and
                    // is still sent.
                    if (!TextUtils.isEmpty(deviceId) && deviceId.contains("-")) {
                        value2 = "oaid";
                        AdsLog.info("onRequestReYunEvent1热云服务器请求参数 value2 = oaid");
                    }
                    HttpReYun2Manager.getSingleInstance()
                            .getApi("appkey", appkey, value2, deviceId)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Unlike onRequestReYunEvent2, a failure of this first request
                                    // is only logged and schedules no retry.
                                    AdsLog.log("ads", "onRequestReYunEvent1热云服务器请求失败 msg == " + e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    try {
                                        if (response.isSuccessful()) {
                                            if (response.body() != null) {
                                                String string = response.body().string();
                                                AdsLog.log("ads", "onRequestReYunEvent1热云服务器请求成功 Response == " + string);
                                                // Passing the HTTP code and body to onReYunCall
                                                // means an empty result from this first request
                                                // still enters the retry chain.
                                                onReYunCall(response.code(), string);
                                            } else {
                                                AdsLog.log("ads", "onRequestReYunEvent1热云服务器请求失败 code == " + response.code());
                                            }
                                        } else if (response.body() != null) {
                                            String string = response.body().string();
                                            AdsLog.log("ads", "onRequestReYunEvent1 热云服务器请求失败 code =" + response.code() + " Response == " + string);
                                        }
                                    } catch (Exception e) {
                                        AdsLog.log("ads", "onRequestReYunEvent1 热云服务器请求异常 msg == " + e.getMessage());
                                    }
                                }
                            });
                } catch (Exception exception) {
                    AdsLog.info("onRequestReYunEvent1 异常=========== msg = " + exception.getMessage());
                }
            }
        });
    }

    /**
     * 重试请求热云服务器,最多重试2次
     */
    private void onRequestReYunEvent2() {
        // Example: the first retry runs with count 0 and its response raises it to 1; the second
        // runs with 1 and raises it to 2; a third call sees 2 and stops.
        if (mRequestNumber >= 2) {
            AdsLog.info("热云服务器重试次数超限不在请求...");
            return;
        }
        // Runs on the TimeRequestReYun thread, so the manifest read stays off the main thread.
        String appkey = readValueFromManifestToString(AppContext.getContext(), "re_yun_key");
        if (TextUtils.isEmpty(appkey)) {
            AdsLog.info("re_yun_key 热云服务器请求 appkey不能为空");
            return;
        }
        String value2 = "imei";
        String deviceId = ReYunSdk.getDeviceId();

        if (!TextUtils.isEmpty(deviceId) && deviceId.contains("-")) {
            value2 = "oaid";
            AdsLog.info("热云服务器请求参数 value2 = oaid");
        }
        HttpReYun2Manager.getSingleInstance()
                .getApi("appkey", appkey, value2, deviceId)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure neither raises the counter nor schedules a retry, so
                        // the retry chain ends here.
                        AdsLog.log("ads", "热云服务器请求失败 msg == " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The counter rises before parsing, so a response that later throws
                            // still counts toward the limit of two.
                            mRequestNumber++;
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    String string = response.body().string();
                                    AdsLog.log("ads", "热云服务器请求成功 Response == " + string);
                                    onReYunCall(response.code(), string);
                                } else {
                                    //3秒后再请求一次
                                    TimeRequestReYun();
                                }
                            } else {
                                if (response.body() != null) {
                                    String string = response.body().string();
                                    AdsLog.log("ads", "热云服务器请求失败 code =" + response.code() + " Response == " + string);
                                }
                                //3秒后再请求一次
                                TimeRequestReYun();
                            }
                        } catch (Exception e) {
                            AdsLog.log("ads", "热云服务器请求异常 msg == " + e.getMessage());
                        }
                    }
                });
    }

    /**
     * 热云错误日志
     */
    private void reYunError(String errorMsg) {
        // Wraps the message in an "error" property; nothing is sent if ThinkingData has not been
        // started.
        JSONObject error = new JSONObject();
        try {
            error.put("error", errorMsg);
            logThinkingDataEvent("RE_YUN_KEYEVENT_ERROR", error);
        } catch (Exception e) {
        }
    }

    /**
     * 读取 manifest里面的值
     */
    public String readValueFromManifestToString(Context mActivity, String value2) {
        // Returns "" when the lookup throws, including when the app has no meta-data bundle, and
        // null when the bundle lacks the key; callers check with TextUtils.isEmpty, which covers
        // both.
        String resultData = "";
        PackageManager packageManager = mActivity.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(mActivity
                    .getPackageName(), PackageManager.GET_META_DATA);
            resultData = applicationInfo.metaData.getString(value2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultData;
    }

    public void reYunExitSdk() {
        ReYunSdk.exit();
    }

    public void logReYunRegister(String accountId) {
        // Registration is posted to the main thread, like the other ReYunSdk calls here.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> ReYunSdk.register(accountId));
    }

    public void logReYunRevenue(String orderId, double payAmount, String currencyType, String productId) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        // The amount is narrowed to float, so 9.99 becomes 9.99f; productId is passed before
        // currencyType, the reverse of this method's parameter order.
        mHandler.post(() -> ReYunSdk.sendRevenue(orderId, productId, currencyType, (float) payAmount));
    }

    public void setTrackingEvent(String eventName) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(() -> {
            // When the app event is the cached key event, ReYunSdk receives mEventValue instead of
            // the name, and a "keyaction" event records the conversion.
            if (eventName.equals(mEventName)) {
                ReYunSdk.sendEvent(mEventValue);
                long install = TrackingManager.getInstance().getInstallTime();
                long now = System.currentTimeMillis();
                // Minutes since install, truncated by integer division: installed at t and now t +
                // 125000 ms gives 125 s, then 2 minutes.
                long result = ((now - install) / 1000L / 60L);
                long beforeInstall = result;
                JSONObject eventContent = new JSONObject();
                try {
                    eventContent.put("convert_time", beforeInstall);
                    eventContent.put("event_name", mEventValue);
                    TrackingManager.getInstance().trackEvent("ad", "content", "keyaction", true, eventContent.toString());
                } catch (Exception e) {
                    AdsLog.info("关键事件异常 msg = " + e.getMessage());
                }
            } else {
                // Any other event is sent to ReYunSdk under its own name, with no keyaction
                // record.
                ReYunSdk.sendEvent(eventName);
            }
        });
    }

    public void setTrackingOmEvent(String eventName) {
        // Sends the cached key event value directly, with no name comparison and no main-thread
        // post, then records the same "keyaction" payload as setTrackingEvent.
        ReYunSdk.sendEvent(mEventValue);
        long install = TrackingManager.getInstance().getInstallTime();
        long now = System.currentTimeMillis();
        long result = ((now - install) / 1000L / 60L);
        long beforeInstall = result;
        JSONObject eventContent = new JSONObject();
        try {
            eventContent.put("convert_time", beforeInstall);
            eventContent.put("event_name", mEventValue);
            TrackingManager.getInstance().trackEvent("ad", "content", "keyaction", true, eventContent.toString());
        } catch (Exception e) {
            AdsLog.info("关键事件异常 msg = " + e.getMessage());
        }
    }

    /**
     * Only records a "keyaction" event with the given string; nothing is sent to ReYunSdk.
     */
    public void logTBAction(String eventString) {
        AdsLog.info("热云关键事件 无配表 eventName = " + eventString);
        long install = TrackingManager.getInstance().getInstallTime();
        long now = System.currentTimeMillis();
        long result = ((now - install) / 1000L / 60L);
        long beforeInstall = result;

        JSONObject eventContent = new JSONObject();
        try {
            eventContent.put("convert_time", beforeInstall);
            eventContent.put("event_name", eventString);
            TrackingManager.getInstance().trackEvent("ad", "content", "keyaction", true, eventContent.toString());
        } catch (Exception e) {
            //不做处理
        }
    }

    /**
     * Each lifecycle callback below is empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The campaign is added only when non-empty, so an organic source never writes a blank
     * user_campaign.
     */
    private void setUserSource(String spreadName, String campaign) {
        JSONObject userProperty = new JSONObject();
        try {
            userProperty.put(USER_SOURCE, spreadName);
            if (!TextUtils.isEmpty(campaign)) {
                userProperty.put(USER_CAMPAIGN, campaign);
            }
            instance().setThinkingDataUserProperty(userProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes through user_setOnce rather than user_set, so it uses the SDK's set-once property
     * operation.
     */
    private void setUserOnceSource(String spreadName) {
        JSONObject userProperty = new JSONObject();
        try {
            userProperty.put(USER_ONCE_SOURCE, spreadName);
            instance().setThinkingDataUserOnceProperty(userProperty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call, or an empty app id, returns with a log and leaves any existing SDK instance
     * in place.
     */
    public void initThinkingData(Context context, String appIdStr) {
        if (thinkingAnalyticsSDK != null || TextUtils.isEmpty(appIdStr)) {
            Log.e(TAG, "请不要重复初始化数数");
            return;
        }


        // This receiver address is passed as the server URL to sharedInstance below.
        String SERVER_URL = "https://ta-receiver.example/";
        //设置数数
        thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, appIdStr, SERVER_URL);

        //自动采集事件
        setThinkingDataAutoTrack(thinkingAnalyticsSDK);
    }

    /**
     * Enables automatic install, start, end and crash events; this only works after the SDK has
     * been created.
     */
    private void setThinkingDataAutoTrack(ThinkingAnalyticsSDK thinkingAnalyticsSDK) {
        if (thinkingAnalyticsSDK != null) {
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            thinkingAnalyticsSDK.enableAutoTrack(eventTypeList);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Returns "" when ThinkingData has not been started.
     */
    public String getThinkingDataDistinctId() {
        String disID = "";
        if (thinkingAnalyticsSDK != null) {
            disID = thinkingAnalyticsSDK.getDistinctId();
        } else {
            Log.e(TAG, "获取ThinkingDataDistinctId失败,请先初始化ThinkingData");
        }
        return disID;
    }

    /**
     * An empty visitor id is ignored without a log, while a missing SDK is logged.
     */
    public void setThinkingDataVisitorID(String visitorId) {
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(visitorId)) {
                thinkingAnalyticsSDK.identify(visitorId);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Calls the SDK login with the given id; an empty id is ignored.
     */
    public void setThinkingDataUserID(String uniqueId) {
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(uniqueId)) {
                thinkingAnalyticsSDK.login(uniqueId);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataLogout() {
        if (thinkingAnalyticsSDK != null) {
            this.thinkingAnalyticsSDK.logout();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * A string that cannot be parsed becomes null, so the event is still tracked, but without
     * properties.
     */
    protected void logThinkingDataEvent(String eventName, String properties) {
        logThinkingDataEvent(eventName, convertJsonStringToJsonObject(properties));
    }

    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.track(eventName, properties);
            } else {
                thinkingAnalyticsSDK.track(eventName);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Returns null for null, empty, the literal "null", or malformed JSON; every caller must
     * accept a null result.
     */
    public JSONObject convertJsonStringToJsonObject(String jsonString) {
        JSONObject jsonObject = null;
        try {
            if (jsonString != null && !TextUtils.isEmpty(jsonString) && !jsonString.equals("null")) {
                jsonObject = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void logThinkingDataTimeEvent(String eventName) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.timeEvent(eventName);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * A string that fails to parse reaches the else branch and logs the same message as a missing
     * SDK.
     */
    public void setThinkingDataUserSuperProperty(String superProperties) {
        setThinkingDataUserSuperProperty(convertJsonStringToJsonObject(superProperties));
    }

    public void setThinkingDataUserSuperProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            thinkingAnalyticsSDK.setSuperProperties(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * A null key is rejected with the same log message used for a missing SDK.
     */
    public void unSetThinkingDataUserSuperProperty(String superPropertyKey) {
        if (thinkingAnalyticsSDK != null && superPropertyKey != null) {
            thinkingAnalyticsSDK.unsetSuperProperty(superPropertyKey);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserAdd(String properties) {
        setThinkingDataUserAdd(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserOnce(String properties) {
        setThinkingDataUserOnce(convertJsonStringToJsonObject(properties));
    }

    public void setThinkingDataUserProperty(String properties) {
        setThinkingDataUserProperty(convertJsonStringToJsonObject(properties));
    }

    /**
     * Null properties are ignored silently; only a missing SDK is logged.
     */
    public void setThinkingDataUserAdd(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.user_add(properties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Ignores null silently, while setThinkingDataUserOnceProperty below logs in that case; both
     * use user_setOnce.
     */
    public void setThinkingDataUserOnce(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.user_setOnce(properties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            thinkingAnalyticsSDK.user_setOnce(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Used by onReYunCall and setUserSource; null properties or a missing SDK both produce the
     * same log line.
     */
    public void setThinkingDataUserProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            thinkingAnalyticsSDK.user_set(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void deleteThinkingDataUser() {
        if (thinkingAnalyticsSDK != null) {
            this.thinkingAnalyticsSDK.user_delete();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * Track logging is turned on only after the SDK exists; otherwise the call does nothing, not
     * even log.
     */
    public void setThinkingDataDebugLog() {
        if (thinkingAnalyticsSDK != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    /**
     * Returns early on empty object or method names, then looks up UnityPlayer.UnitySendMessage by
     * reflection and invokes it as a static method with a null receiver. If the class is absent,
     * the exception is caught and logged.
     */
    private void sendUnityMsg(String gameObject, String method, String param) {
        if (gameObject.length() == 0 || method.length() == 0) {
            return;
        }

        try {
            Class UnityMsg = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendtounity = UnityMsg.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendtounity.invoke(null, gameObject, method, param);
        } catch (Exception e) {
            Log.e("ads", "sendUnityMessage: 异常");
        }
    }
}
