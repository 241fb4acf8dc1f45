/*
 * Reads config values from one private prefs file, with each getter pairing a fixed key with its
 * own default. All getters go through getPrefs, which opens the file from the application context
 * on each call.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Read-only getters over the "fireBase_config" prefs. This class never writes them, so each getter
 * returns its default until another part of the app stores the key.
 */
public class FirebaseConfigPrefs {

    /**
     * The key strings must match the writer exactly. Renaming one makes stored values unreachable
     * and brings back the default.
     */
    private static String prefsName = "fireBase_config";

    // 插屏间隔
    private static String interstitialIntervalKey = "android_interstitial_interval";
    // 100 进度插屏广告
    private static String interstitialInterval100Key = "android_interstitial_interval_100";
    // 编辑界面提示
    private static String editHintIntervalKey = "edit_hint_interval";
    // 编辑界面奖励提示是否显示
    private static String editRewardHintShowImmediateKey = "edit_reward_hint_show_immediate";
    // 编辑界面提示工具位置
    private static String hintToolPositionKey = "hintool_position";
    // 编辑界面popupHint位置
    private static String popupHintPositionKey = "popuphint_positio";
    // 商业化广告显示时间
    private static String commerceShowTimeKey = "commerce_show_time";
    // 商业化广告隐藏时间
    private static String commerceHideTimeKey = "commerce_hide_time";
    // 商业化icon2
    private static String commerceIconUrl2Key = "commerce_icon_url_2";
    // 商业化icon3
    private static String commerceIconUrl3Key = "commerce_icon_url_3";
    // 商业化html2
    private static String commerceHtmlUrl2Key = "commerce_html_url_2";
    // 商业化html3
    private static String commerceHtmlUrl3Key = "commerce_html_url_3";
    /**
     * No comment describes this key. Its getter returns -1 until a value is stored.
     */
    private static String commerceTopIntervalKey = "commerce_top_interval";


    public static int getInterstitialInterval(Context context){
        // Returns 10 until a value is stored.
        return getPrefs(context).getInt(interstitialIntervalKey, 10);
    }

    public static int getInterstitialInterval100(Context context){
        // Returns 5 until a value is stored.
        return getPrefs(context).getInt(interstitialInterval100Key, 5);
    }

    /**
     * -1 is returned while the key is unset, as for the other commerce numbers.
     */
    public static int getCommerceHideTime(Context context){
        return getPrefs(context).getInt(commerceHideTimeKey, -1);
    }

    public static String getCommerceHtmlUrl2(Context context){
        // The "" default means the result is a non-null String even when the key is unset.
        return getPrefs(context).getString(commerceHtmlUrl2Key, "");
    }

    public static String getCommerceHtmlUrl3(Context context){
        // Also "" when unset.
        return getPrefs(context).getString(commerceHtmlUrl3Key, "");
    }

    public static String getCommerceIconUrl2(Context context){
        // Also "" when unset.
        return getPrefs(context).getString(commerceIconUrl2Key, "");
    }

    public static String getCommerceIconUrl3(Context context){
        // Also "" when unset.
        return getPrefs(context).getString(commerceIconUrl3Key, "");
    }

    public static int getCommerceShowTime(Context context){
        // Returns -1 until a value is stored.
        return getPrefs(context).getInt(commerceShowTimeKey, -1);
    }

    public static int getCommerceTopInterval(Context context){
        // Returns -1 until a value is stored.
        return getPrefs(context).getInt(commerceTopIntervalKey, -1);
    }

    public static int getEditHintInterval(Context context){
        // Returns 20 until a value is stored.
        return getPrefs(context).getInt(editHintIntervalKey, 20);
    }

    public static boolean isEditRewardHintShowImmediate(Context context){
        // Returns true unless false has been stored.
        return getPrefs(context).getBoolean(editRewardHintShowImmediateKey, true);
    }

    public static int getHintToolPosition(Context context){
        // Returns 1 until a value is stored.
        return getPrefs(context).getInt(hintToolPositionKey, 1);
    }

    public static int getPopupHintPosition(Context context){
        // Returns 1 until a value is stored, read under the key string exactly as
        // popupHintPositionKey spells it.
        return getPrefs(context).getInt(popupHintPositionKey, 1);
    }


    /**
     * Uses the application context so a passed Activity is not held, and all callers share one
     * prefs file.
     */
    private static SharedPreferences getPrefs(Context context){
        // Android returns the same SharedPreferences object for the same name within a process, so
        // repeated calls share one object.
        return  context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


}
