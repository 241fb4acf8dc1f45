/*
 * Runs the ad flow for WindMill SDK interstitial and rewarded video ads and relays banner
 * callbacks. Every lifecycle event is fanned out to the optional state listener,
 * AdsCallbackCenter, EventTracker and Analytics. initAds must run first: it posts to the main
 * thread, reads manifest settings, starts the SDK and preloads both ad types. After that,
 * hasInterstitial and hasRewardVideo check readiness and schedule delayed reloads, and
 * showInterstitial and showRewardVideo display the ad. The load paths share two AtomicBoolean
 * gates, a weak Activity reference and ad objects that are each created once and then reused.
 */
package com.priletec.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.priletec.analytics.Analytics;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.EventTracker;
import tracking.TrackingDebug;

public class BaseAdsEvent {
    /**
     * Ad identifiers read from the manifest by onInitAdsEvent with every "tb" substring removed;
     * they stay null until the posted init task has run.
     */
    public String mAppKey;
    public String mBannerId;
    public String mInterstitialId;
    public String mRewardId;
    public String mSplashId;
    public String mNativeId;
    /**
     * Activity used to build the SDK ad objects; it is replaced by initAds, hasInterstitial and
     * hasRewardVideo, and a cleared referent stops new loads from starting.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * Read from the DEBUG_MODEL manifest entry; it also switches log between error and debug
     * level.
     */
    public boolean mDebug;
    AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Makes the one-time analytics work in initAdsConfigEvent happen only on the first init, even
     * if initAds is called again.
     */
    private boolean mIsInitAds;
    /**
     * Load gates: true means a new load may start. A load sets the gate to false, and the SDK
     * callbacks for load success, load error, play error and close set it back to true.
     */
    private AtomicBoolean mIsLoadIntersAd = new AtomicBoolean(true);
    private AtomicBoolean mIsLoadRvAd = new AtomicBoolean(true);
    /**
     * Wall-clock millis stamped in initAdsConfigEvent and read by onInitAdsEvent to measure init
     * duration.
     */
    private double startInitAdsTime;
    /**
     * Reset when a rewarded video starts and set by onVideoRewarded; the close callback uses it to
     * choose between complete and mid-way close.
     */
    private boolean isCompleteRewardVideo;
    /**
     * Created lazily on the main thread by the load methods, with the listener attached only at
     * creation, so later loads reuse the same object and listener.
     */
    private WMInterstitialAd mWMInterstitialAd;
    private WMRewardAd mWMRewardAd;

    /**
     * Receives string event names such as INIT_SUCCEED or REWARD_FAILED, with an error text or
     * JSON payload in msg, or an empty string when there is nothing to add.
     */
    protected interface AdsStateChangeListener {
        void onAdsStateChange(String event, String msg);
    }

    public BaseAdsEvent() {
    }

    void setAdsStateChangeListener(AdsStateChangeListener listener) {
        this.mAdsStateChangeListener = listener;
    }

    /**
     * 参数基类初始化
     *
     * @param activity 上下文对象
     */
    void initAds(final Activity activity) {
        // All init work runs on the main looper, so callers can invoke initAds from any thread;
        // the fields are only filled once this task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mRefAct = new WeakReference<>(activity);
                mDebug = AppUtils.readValueFromManifestForBool(activity, "DEBUG_MODEL");
                String channelName = AppUtils.readValueFromManifestToString(activity, "CHANNEL_NAME");
                // Must come before onInitAdsEvent because it stamps startInitAdsTime, which the
                // duration calculation there subtracts.
                initAdsConfigEvent(activity, channelName, mDebug);
                TrackingDebug.setDebug(mDebug);
                if (mDebug) {
                    TrackingDebug.setDebug(true);
                }
                log("当前渠道 == " + channelName + "   " + "当前模式=" + (mDebug ? "测试模式" : "发布模式"));
                // The same channel is put into two separate objects: one becomes common tracker
                // properties, the other the payload of the adstart result.
                JSONObject object = new JSONObject();
                JSONObject objectData = new JSONObject();
                try {
                    object.put("channel", channelName);
                    objectData.put("channel", channelName);
                } catch (Exception e) {
                }

                EventTracker.getInstance().setCommonProperties(objectData, false);
                EventTracker.getInstance().trackResult("ad", "content", "adstart", true, object.toString());
                // Continues synchronously in the same main-thread task to read ad ids and start
                // the SDK.
                onInitAdsEvent(activity);
            }
        });
    }

    /**
     * 初始化广告中心成功后，初始化广告平台
     *
     * @param activity 上下文对象
     */
    private void onInitAdsEvent(Activity activity) {
        // replace removes every occurrence of "tb", so a manifest value like "tb12345" becomes
        // "12345"; a missing value yields whatever readValueFromManifestToString returns for it.
        mAppKey = AppUtils.readValueFromManifestToString(activity, "tb_app_key").replace("tb", "");
        mBannerId = AppUtils.readValueFromManifestToString(activity, "tb_banner_id").replace("tb", "");
        mInterstitialId = AppUtils.readValueFromManifestToString(activity, "tb_interstitial_id").replace("tb", "");
        mRewardId = AppUtils.readValueFromManifestToString(activity, "tb_reward_id").replace("tb", "");
        mSplashId = AppUtils.readValueFromManifestToString(activity, "tb_splash_id").replace("tb", "");
        mNativeId = AppUtils.readValueFromManifestToString(activity, "tb_native_id").replace("tb", "");
        log("广告聚合/平台初始化成功 bannerId = " + mBannerId + " mInterstitialId = " + mInterstitialId +
                " mRewardId = " + mRewardId + " mSplashId = " + mSplashId + " mNativeId = " + mNativeId);
        // startInitAdsTime is set in initAdsConfigEvent earlier in the same posted task, so this
        // measures setup up to this point.
        double duration = System.currentTimeMillis() - startInitAdsTime;
        JSONObject object = new JSONObject();
        JSONObject objectTb = new JSONObject();
        // Converts millis to seconds. For example, 1234 ms gives 1.234, which "#.00" formats as
        // "1.23" for Analytics, while the tracker gets the raw 1.234; 500 ms is formatted as ".50"
        // because the integer digit is optional.
        duration = duration / 1000;
        try {
            DecimalFormat df = new DecimalFormat("#.00");
            object.put("duration", df.format(duration));
            objectTb.put("duration", duration);
        } catch (JSONException ignored) {
        }
        // INIT_SUCCEED is reported to the listener, tracker, Analytics and engine before the app
        // key is checked, so it is sent even when the key is empty and the SDK is never started.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED", "");
        }
        EventTracker.getInstance().trackResult("ad", "content", "adresult", true, objectTb.toString());
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", object);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
        // An empty app key ends init here: no SDK start and no preload, so both ad objects stay
        // null and the show methods report failure.
        if (TextUtils.isEmpty(mAppKey)) {
            log("app key 不能为空");
            return;
        }
        // Any exception from SDK start or from scheduling the preloads is swallowed, leaving the
        // ads unloaded with no event sent.
        try {
            WindMillAd.sharedAds().startWithAppId(activity, mAppKey);
            //预加载广告
            loadInterstitialAd();
            loadRewardedAd();
        } catch (Exception ignored) {

        }
    }

    /**
     * Logs the received device id and forwards it through AdsCallbackCenter.sendGoogleId.
     */
    protected void getDeviceID(String id) {
        log("获取到的设备id" + id);
        AdsCallbackCenter.sendGoogleId(id);
    }

    /**
     * Banner lifecycle hooks are driven from outside this class; each one notifies the listener
     * and engine and records the matching tracker event.
     */
    void onBannerImpression() {
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
        EventTracker.getInstance().logEvent("kkad_banner_show");
        ThinkingTaskEvent("banner");
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
        EventTracker.getInstance().trackImpression("ad", "content", "impression", thinkingTaskArgs("banner", "", ""));
        JSONObject object = new JSONObject();
        try {
            // Sent through setThinkingDataUserAdd, so 1 is the increment applied to the user's
            // banner impression count.
            object.put("banner_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(object);
    }

    void onBannerClick() {
        log("banner点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_CLICK", "");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        EventTracker.getInstance().trackClick("ad", "content", "adclick", thinkingTaskArgs("banner", "", ""));
    }

    /**
     * banner加载成功
     */
    void onBannerLoaded() {
        // Reports the banner load as a successful "result" with tech "1"; the failure variant
        // below sends the same step with success false and the error text.
        log("banner加载成功");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED", "");
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
        EventTracker.getInstance().trackResult("ad", "content", "result", true, thinkingTaskArgs("banner", "", "1"));
    }

    /**
     * banner加载失败
     *
     * @param erroMsg 错误说明
     */
    void onBannerLoadedFailed(String erroMsg) {
        // erroMsg goes into the listener message and the errorcode field; when it is empty,
        // thinkingTaskArgs leaves errorcode out.
        log("banner加载失败" + erroMsg);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED", erroMsg);
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        EventTracker.getInstance().trackResult("ad", "content", "result", false, thinkingTaskArgs("banner", erroMsg, "1"));
    }

    void showInterstitial(final Activity activity, String place) {
        // The trigger is recorded on the calling thread before the show request is known to
        // succeed, so every attempt counts, including ones that then fail.
        onInterstitialTrigger();
        activity.runOnUiThread(() -> {
            // A null ad object means no load was ever started, for example because of an empty id
            // or app key; this is reported through the interstitial load-failure path.
            if (mWMInterstitialAd == null) {
                onInterstitialLoadedFailed("intersAd 对象不能为空...");
                return;
            }
            mWMInterstitialAd.show(activity, null);
        });
    }

    /**
     * Starts an interstitial load when the id is set, the gate is open and the stored Activity is
     * still alive; otherwise it returns and leaves the gate as it was.
     */
    private void loadInterstitialAd() {
        if (TextUtils.isEmpty(mInterstitialId)) {
            log("插屏广告id不能为空...");
            return;
        }
        if (mIsLoadIntersAd.get() && mRefAct != null && mRefAct.get() != null) {
            // The gate is closed on the calling thread before posting, so a second call made
            // before the posted task runs does not queue another load.
            mIsLoadIntersAd.set(false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    log("插屏广告加载中...");
                    // The SDK object and its listener are built once with whatever Activity
                    // mRefAct holds at that moment; later loads reuse them.
                    if (mWMInterstitialAd == null) {
                        mWMInterstitialAd = new WMInterstitialAd(mRefAct.get(), new WMInterstitialAdRequest(mInterstitialId, null, null));
                        mWMInterstitialAd.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                log("插屏广告加载成功...placementId = " + s);
                                // Reopening the gate lets the next hasInterstitial or close
                                // callback start a fresh load.
                                mIsLoadIntersAd.set(true);
                                onInterstitialLoaded();
                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError windMillError, String s) {
                                log("插屏广告加载失败 msg = " + windMillError.getErrorCode() + windMillError.getMessage());
                                mIsLoadIntersAd.set(true);
                                onInterstitialLoadedFailed("code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                                log("插屏广告开始播放...");
                                onInterstitialShow();
                                if (adInfo != null) {
                                    String networkName = "";
                                    int adNetworkPlatfId = adInfo.getNetworkId();
                                    // Network ids listed here map to fixed display names; any
                                    // other id leaves networkName empty in the reported data.
                                    if (adNetworkPlatfId == 9) {
                                        networkName = "Sigmob";
                                    } else if (adNetworkPlatfId == 13) {
                                        networkName = "Pangle";
                                    } else if (adNetworkPlatfId == 16) {
                                        networkName = "TencentAd";
                                    } else if (adNetworkPlatfId == 19) {
                                        networkName = "Kuaishou";
                                    }
                                    String  adUnitId = adInfo.getNetworkPlacementId();
                                    // geteCPM must hold a numeric string, because
                                    // Double.parseDouble throws on anything else.
                                    double ecpm = Double.parseDouble(adInfo.geteCPM());
                                    // The parsed eCPM is divided by 100 before AppUtils.div; for
                                    // example "250" gives 2.5 as its argument.
                                    ecpm = AppUtils.div(BigDecimal.valueOf(ecpm).doubleValue() / 100);

                                    // Revenue per impression is eCPM over 1000; for example, an
                                    // ecpm of 2.5 gives 0.0025.
                                    double ecpmPrecision = ecpm / 1000;
                                    String placement = adInfo.getScene();

                                    // adUnitId is passed as both instance id and placement id, and
                                    // "0.00" becomes a lifetimevalue of 0.0 inside
                                    // ThinkingTaskEvent.
                                    ThinkingTaskEvent(networkName,adUnitId,  "", "inter",  adUnitId,  ecpmPrecision,placement, ecpm , "0.00");
                                    log("插屏广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId  + "ecpm = " + ecpm + " revenue = " + ecpmPrecision  );
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                                log("插屏广告播放完成");
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError windMillError, String s) {
                                log("插屏广告播放失败 msg = " + windMillError.getErrorCode() + windMillError.getMessage());
                                // A failed show also reopens the gate and is reported through the
                                // load-failure path, so listeners see INTERSTITIAL_FAILED for both
                                // cases.
                                mIsLoadIntersAd.set(true);
                                onInterstitialLoadedFailed("code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo adInfo) {
                                log("插屏广告点击");
                                onInterstitialClick();
                            }

                            @Override
                            public void onInterstitialAdClosed(AdInfo adInfo) {
                                log("插屏广告关闭");
                                onInterstitialClose();
                                // The gate must be reopened before calling loadInterstitialAd, or
                                // the gate check there would block the reload.
                                mIsLoadIntersAd.set(true);
                                loadInterstitialAd();
                            }

                        });
                    }
                    mWMInterstitialAd.loadAd();
                }
            });
        }
    }

    void showRewardVideo(Activity context, String place) {
        onRewardVideoTrigger();
        // Both the null check and the show run on the UI thread. The trigger above is tracked
        // first, on the caller's thread.
        context.runOnUiThread(() -> {
            if (mWMRewardAd == null) {
                // A missing ad object is reported as a play failure, so the listener gets
                // REWARD_FAILED.
                onRewardVideoPlayFailed("RewardedAd 对象不能为空...");
                return;
            }
            mWMRewardAd.show(context,null);
        });
    }

    /**
     * Same gated, lazily created flow as loadInterstitialAd, with its own gate and its own SDK
     * object.
     */
    private void loadRewardedAd() {
        if (TextUtils.isEmpty(mRewardId)) {
            log("激励广告id不能为空...");
            return;
        }
        // The gate is closed before posting so that repeated calls cannot queue overlapping loads.
        if (mIsLoadRvAd.get() && mRefAct != null && mRefAct.get() != null) {
            mIsLoadRvAd.set(false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    log("激励广告加载中...");
                    if (mWMRewardAd == null) {
                        mWMRewardAd = new WMRewardAd(mRefAct.get(), new WMRewardAdRequest(mRewardId, null, null));
                        mWMRewardAd.setRewardedAdListener(new WMRewardAdListener() {
                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                log("激励广告加载成功...placementId = " + s);
                                mIsLoadRvAd.set(true);
                                onRewardVideoLoaded();
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String s) {
                                log("激励广告加载失败..." + windMillError.getErrorCode() + windMillError.getMessage());
                                mIsLoadRvAd.set(true);
                                onRewardVideoLoadedFailed("code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                log("激励广告开始播放...");
                                // Cleared at every start so that a reward from an earlier play
                                // cannot mark this play as complete.
                                isCompleteRewardVideo = false;
                                onRewardVideoShow();
                                onRewardVideoOpen();
                                // Revenue data is built the same way as for interstitials, except
                                // that the ad type is "reward".
                                if (adInfo != null) {
                                    String networkName = "";
                                    int adNetworkPlatfId = adInfo.getNetworkId();
                                    if (adNetworkPlatfId == 9) {
                                        networkName = "Sigmob";
                                    } else if (adNetworkPlatfId == 13) {
                                        networkName = "Pangle";
                                    } else if (adNetworkPlatfId == 16) {
                                        networkName = "TencentAd";
                                    } else if (adNetworkPlatfId == 19) {
                                        networkName = "Kuaishou";
                                    }
                                    String  adUnitId = adInfo.getNetworkPlacementId();
                                    double ecpm = Double.parseDouble(adInfo.geteCPM());
                                    // As with interstitials, for example an eCPM string of "250"
                                    // gives 2.5 as the AppUtils.div argument, and revenue is the
                                    // result over 1000.
                                    ecpm = AppUtils.div(BigDecimal.valueOf(ecpm).doubleValue() / 100);

                                    double ecpmPrecision = ecpm / 1000;
                                    String placement = adInfo.getScene();

                                    ThinkingTaskEvent(networkName,adUnitId,  "", "reward",  adUnitId,  ecpmPrecision,placement, ecpm , "0.00");
                                    log("激励广告价值 networkName = " + networkName + "adUnitId  = " + adUnitId  + "ecpm = " + ecpm + " revenue = " + ecpmPrecision  );
                                }
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                log("激励广告播放完成");
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String s) {
                                log("激励广告播放失败..." + windMillError.getErrorCode() + windMillError.getMessage());
                                mIsLoadRvAd.set(true);
                                onRewardVideoPlayFailed("code = " + windMillError.getErrorCode() + " msg = " + windMillError.getMessage());
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                log("激励广告点击");
                                onRewardVideoClick();
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                log("激励广告关闭");
                                // The close callback chooses one outcome: REWARD_COMPLETE if
                                // onVideoRewarded fired during this play, otherwise REWARD_CLOSE.
                                if (isCompleteRewardVideo) {
                                    onRewardVideoComplete();
                                } else {
                                    onRewardVideoClose();
                                }
                                // The gate is reopened before the preload call so that
                                // loadRewardedAd's gate check lets it through.
                                mIsLoadRvAd.set(true);
                                //预加载广告
                                loadRewardedAd();
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                // Only this callback marks the play as complete; play end alone
                                // does not.
                                isCompleteRewardVideo = true;
                            }
                        });
                    }
                    mWMRewardAd.loadAd();
                }
            });
        }
    }

    boolean hasInterstitial(Activity activity) {
        // Replaces the stored Activity so that any load started from here builds the ad with the
        // caller's Activity.
        mRefAct = new WeakReference<>(activity);
        if (mWMInterstitialAd != null && mWMInterstitialAd.isReady()) {
            return true;
        } else if (mIsLoadIntersAd.get()) {
            log("插屏广告延迟加载...");
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread. The load itself runs 3000 ms later.
            new Handler().postDelayed(() -> loadInterstitialAd(), 3000);
        }
        return false;
    }


    boolean hasRewardVideo(Activity activity) {
        mRefAct = new WeakReference<>(activity);
        // Mirrors hasInterstitial for the rewarded ad: true only if the object exists and the SDK
        // reports it ready; otherwise a delayed reload is scheduled when the gate is open.
        if (mWMRewardAd != null && mWMRewardAd.isReady()) {
            return true;
        } else if (mIsLoadRvAd.get()) {
            log("激励广告延迟加载...");
            new Handler().postDelayed(() -> loadRewardedAd(), 3000);
        }
        return false;
    }

    /**
     * 插屏被触发
     */
    protected void onInterstitialTrigger() {
        log("插屏触发");
        // Uses the "trigger" step with tech "1"; showRewardVideo records the same step with
        // ad_type "reward".
        EventTracker.getInstance().trackResult("ad", "content", "trigger", true, thinkingTaskArgs("inter", "", "1"));
    }

    /**
     * 插屏有效曝光
     */
    protected void onInterstitialShow() {
        // Called from the SDK play-start callback, which also fires the per-impression revenue
        // event for the same play.
        log("插屏有效曝光");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
        EventTracker.getInstance().logEvent("kkad_inters_show");
        ThinkingTaskEvent("inter");
        JSONObject object = new JSONObject();
        try {
            // Sent through setThinkingDataUserAdd, so the user's interstitial impression count
            // goes up by 1 per play start.
            object.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(object);
        EventTracker.getInstance().trackImpression("ad", "content", "impression", thinkingTaskArgs("inter", "", ""));
    }

    /**
     * 插屏点击
     */
    protected void onInterstitialClick() {
        log("插屏点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLICK", "");
        EventTracker.getInstance().trackClick("ad", "content", "adclick", thinkingTaskArgs("inter", "", ""));
    }

    /**
     * 插屏被关闭
     */
    protected void onInterstitialClose() {
        // Called from the SDK close callback before the gate is reopened and the next interstitial
        // load begins.
        log("插屏关闭");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
        EventTracker.getInstance().trackResult("ad", "content", "adclose", true, thinkingTaskArgs("inter", "", ""));
    }

    /**
     * 插屏加载成功
     */
    protected void onInterstitialLoaded() {
        log("插屏加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
        }
        EventTracker.getInstance().trackResult("ad", "content", "result", true, thinkingTaskArgs("inter", "", "1"));
    }

    /**
     * 插屏加载失败
     */
    protected void onInterstitialLoadedFailed(String erroeMsg) {
        // Shared by SDK load errors, SDK play errors and the missing-object case in
        // showInterstitial.
        log("插屏加载失败 " + erroeMsg);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", erroeMsg);
        }
        EventTracker.getInstance().trackResult("ad", "content", "result", false, thinkingTaskArgs("inter", erroeMsg, "1"));
    }

    /**
     * 激励广告加载成功
     */
    protected void onRewardVideoLoaded() {
        log("激励加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
        }
        EventTracker.getInstance().trackResult("ad", "content", "result", true, thinkingTaskArgs("reward", "", "1"));
    }

    /**
     * 激励广告加载失败
     */
    protected void onRewardVideoLoadedFailed(String erroeMsg) {
        // Only notifies the listener; unlike the interstitial path, no log line or tracker event
        // is written here.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", erroeMsg);
        }
    }

    /**
     * 激励被触发
     */
    protected void onRewardVideoTrigger() {
        log("激励广告触发");
        EventTracker.getInstance().trackResult("ad", "content", "trigger", true, thinkingTaskArgs("reward", "", "1"));
    }

    /**
     * 激励打开
     */
    protected void onRewardVideoOpen() {
        // Called right after onRewardVideoShow at play start, and only logs.
        log("激励广告打开");
    }

    /**
     * 激励中途关闭
     */
    protected void onRewardVideoClose() {
        // Reached only when the video closes without onVideoRewarded having fired during that
        // play.
        log("激励广告中途关闭");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE", "");
        EventTracker.getInstance().trackResult("ad", "content", "adclose", true, thinkingTaskArgs("reward", "", ""));
    }

    /**
     * 激励播放失败
     */
    protected void onRewardVideoPlayFailed(String erroeMsg) {
        // Reported to the state listener as REWARD_FAILED and to the tracker.
        log("激励广告播放失败" + erroeMsg);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", erroeMsg);
        }
        // Recorded under the "error" step instead of "result", with the message as errorcode and
        // tech "1".
        EventTracker.getInstance().trackResult("ad", "content", "error", false, thinkingTaskArgs("reward", erroeMsg, "1"));
    }

    /**
     * 激励有效曝光
     */
    protected void onRewardVideoShow() {
        // Fires once per play start, together with onRewardVideoOpen and the revenue event.
        log("激励广告有效曝光");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN", "");
        EventTracker.getInstance().logEvent("kkad_reward_show");
        ThinkingTaskEvent("reward");
        EventTracker.getInstance().trackImpression("ad", "content", "impression", thinkingTaskArgs("reward", "", ""));
    }

    /**
     * 激励完成
     */
    protected void onRewardVideoComplete() {
        log("激励广告完成 ");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", "");
        // The step name "rewardcplete" is spelled as shown; tracker queries must match it exactly.
        EventTracker.getInstance().trackResult("ad", "content", "rewardcplete", true, thinkingTaskArgs("reward", "", ""));
    }

    /**
     * 激励点击
     */
    protected void onRewardVideoClick() {
        log("激励广告点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLICK", "");
        EventTracker.getInstance().trackClick("ad", "content", "adclick", thinkingTaskArgs("reward", "", ""));
    }


    /**
     * 初始化广告中心参数
     *
     * @param activity    上下文对象
     * @param channelName 渠道名称
     * @param debug       是否调试模式
     */
    private void initAdsConfigEvent(Activity activity, String channelName, boolean debug) {
        // Stamped on every call, even repeated ones, so the duration measured in onInitAdsEvent
        // covers only the latest init task.
        startInitAdsTime = System.currentTimeMillis();
        if (!mIsInitAds) {
            mIsInitAds = true;
            Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
            JSONObject objectProperties = new JSONObject();
            try {
                // install_store is set once per user from the channel; an empty channel sends an
                // empty property object.
                if (!TextUtils.isEmpty(channelName)) {
                    objectProperties.put("install_store", channelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserOnceProperty(objectProperties);
        }
        // The engine gets INIT_ADS on every initAds call, while the analytics event above is sent
        // only the first time.
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
    }

    /**
     * Does nothing in this class; it is called with the ad type on each banner, interstitial and
     * reward impression, so subclasses can override it to add per-impression work.
     */
    public void ThinkingTaskEvent(String type) {

    }
    /**
     * Builds the revenue payload: networkName, ids, type, revenue and cpm are copied into fields,
     * with scenename added only when non-empty.
     */
    public void ThinkingTaskEvent(String networkName,String  instanceNameId,String  instanceName,String inter ,String placementId,double revenue,String sceneName,double cpm ,String creativeId) {
        JSONObject object = new JSONObject();
        try {
            object.put("ad_network_name", networkName);
            object.put("instance_id", instanceNameId);
            object.put("instance_name", instanceName);
            object.put("ad_type", inter);
            object.put("placement_id", placementId);
            object.put("revenue", revenue);
            if (!TextUtils.isEmpty(sceneName)) {
                object.put("scenename",  sceneName);
            }
            object.put("ecpm", cpm);
            object.put("tech", "1");
            // creativeId is parsed as a number, so "0.00" gives 0.0. A non-numeric value throws
            // here and is caught below, which also skips the impression relay and the tracker
            // call.
            object.put("lifetimevalue",  BigDecimal.valueOf(Double.parseDouble(creativeId)).doubleValue());
            // Sends the same impression to the listener and engine as a smaller JSON, with cpm as
            // a string. It runs before the tracker call, so the engine is notified even if the
            // tracker step later fails.
            sendUnityAdImpressionData(inter,  networkName,instanceNameId,String.valueOf(cpm),sceneName);
            EventTracker.getInstance().trackResult("ad", "content", "imuserdata", true, object.toString());
            log(" ThinkingTaskEvent  ad  data = "+object.toString());

        } catch (Exception e) {
            // Failures are only logged, so the caller's ad flow goes on without the revenue event.
            log(" ThinkingTaskEvent Exception = "+e.getMessage());
        }
    }
    /**
     * 三方参数扩展
     */
    public String thinkingTaskArgs(String adtype, String errorCode, String could) {
        // Builds the extra tracker properties; empty fields are left out. For example, ("inter",
        // "", "1") gives an object with tech "1" and ad_type "inter", and no errorcode key.
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode)) {
                object.put("errorcode", errorCode);
            }
            if (!TextUtils.isEmpty(could)) {
                object.put("tech", could);
            }

            object.put("ad_type", adtype);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        return object.toString();
    }


    /**
     * Every message goes to the "ads" tag; debug mode logs at error level so it stands out in
     * logcat.
     */
    void log(Object msg) {
        if (mDebug) {
            Log.e("ads", msg.toString());
        } else {
            Log.d("ads", msg.toString());
        }
    }

    /**
     * Builds a compact impression JSON with adtype, networkName, instanceID, ecpm and optional
     * scenes, and sends it to both the listener (as LTV_IMPRESSION_DATA) and AdsCallbackCenter.
     */
    public void sendUnityAdImpressionData(String adtype,  String networkName,String  instanceNameId,String cpm ,String sceneName) {
        JSONObject object = new JSONObject();
        try {
            object.put("adtype", adtype);
            object.put("networkName", networkName);
            object.put("instanceID", instanceNameId);
            object.put("ecpm",cpm);
            if (!TextUtils.isEmpty(sceneName)) {
                object.put("scenes",  sceneName);
            }
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("LTV_IMPRESSION_DATA", object.toString());
            }
            // Sent to the engine even when no listener is registered, because this call does not
            // depend on the null check above.
            AdsCallbackCenter.sendAdImpressionData(object.toString());
            log(" sendUnityAdImpressionData  ad  data = "+object.toString());
        } catch (Exception e) {
            log(" sendUnityAdImpressionData Exception = "+e.getMessage());
        }

    }

}
