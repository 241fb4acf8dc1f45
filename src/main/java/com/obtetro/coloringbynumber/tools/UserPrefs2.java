/*
 * Reads and writes user settings and one-shot markers in the private "user_property" preferences
 * file, always reached through the application context so any Context maps to the same file.
 * Setters save with apply, which updates the in-memory values at once and writes to disk in the
 * background. Each consume method fires an online feature event through CommonUtils the first time
 * it runs, then stores false so later calls do nothing. Getters fall back to fixed defaults when a
 * key was never written.
 */
package com.obtetro.coloringbynumber.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetro.coloringbynumber.App;

public class UserPrefs2 {

    public static void setSubCount(Context context, int subCount) {
        getPrefs(context).edit().putInt("sub_count", subCount).apply();
    }

    /**
     * The flag defaults to true, so the event fires once for this preferences file; because apply
     * updates memory immediately, a second call right after already sees false.
     */
    public static void consumeFirstEnterMainActivity() {
        SharedPreferences prefs = getPrefs(App.getInstance());
        if (prefs.getBoolean("firstEnterMainActivity", true)) {
            CommonUtils.pushOnlineFeature("h514eo");
            prefs.edit().putBoolean("firstEnterMainActivity", false).apply();
        }
    }

    public static void consumeFirstEnterTemplate() {
        SharedPreferences prefs = getPrefs(App.getInstance());
        if (prefs.getBoolean("firstEnterTemplate", true)) {
            CommonUtils.pushOnlineFeature("s8kul8");
            prefs.edit().putBoolean("firstEnterTemplate", false).apply();
        }
    }

    public static void consumeFirstInterstitialShow() {
        SharedPreferences prefs = getPrefs(App.getInstance());
        if (prefs.getBoolean("firstInterstitialShow", true)) {
            CommonUtils.pushOnlineFeature("75zl35");
            prefs.edit().putBoolean("firstInterstitialShow", false).apply();
        }
    }

    public static void consumeFirstRewardShow() {
        SharedPreferences prefs = getPrefs(App.getInstance());
        if (prefs.getBoolean("firstRewardShow", true)) {
            CommonUtils.pushOnlineFeature("3iq8bf");
            prefs.edit().putBoolean("firstRewardShow", false).apply();
        }
    }

    public static void setFirstNetworkOpen(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("first_network_open", bool).apply();
    }

    public static void setFirstPaint(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("first_paint", bool).apply();
    }

    public static void setFirstTapPic(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("first_tap_pic", bool).apply();
    }

    public static void setShowGdpr(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("showGdpr", bool).apply();
    }

    /**
     * The key is "ACT_NAME_" plus the file name, e.g. file "a" reads "ACT_NAME_a"; a name never
     * stored gives an empty string.
     */
    public static String getActName(String fileName) {
        return getPrefs(App.getInstance()).getString("ACT_NAME_"+fileName, "");
    }

    public static String getAppTimeZone(Context context) {
        return getPrefs(context).getString("app_time_zone", "");
    }

    public static String getAppZone(Context context) {
        return getPrefs(context).getString("app_zone", "");
    }

    public static boolean isChallengeRuleHint(Context context) {
        return getPrefs(context).getBoolean("challenge_rule_hint", true);
    }

    public static String getChallengeUrl(Context context) {
        return getPrefs(context).getString("challenge_url", "");
    }

    public static String getUserCommerceState(Context context) {
        return getPrefs(context).getString("user_commerce_state", "");
    }

    /**
     * Defaults to 0.45 when unset; the interstitial, native and reward getters below fall back to
     * 11.5, 0.8 and 15.0.
     */
    public static float getEcpmBanner(Context context) {
        return getPrefs(context).getFloat("ecpm_banner", 0.45f);
    }

    public static float getEcpmInterstitial(Context context) {
        return getPrefs(context).getFloat("ecpm_interstitial", 11.5f);
    }

    public static float getEcpmNative(Context context) {
        return getPrefs(context).getFloat("ecpm_native", 0.8f);
    }

    public static float getEcpmReward(Context context) {
        return getPrefs(context).getFloat("ecpm_reward", 15.0f);
    }

    /**
     * This flag and first_tap_pic default to true until set, unlike first_paint, which defaults to
     * false.
     */
    public static boolean isFirstNetworkOpen(Context context) {
        return getPrefs(context).getBoolean("first_network_open", true);
    }

    public static boolean isFirstPaint(Context context) {
        return getPrefs(context).getBoolean("first_paint", false);
    }

    public static boolean isFirstTapPic(Context context) {
        return getPrefs(context).getBoolean("first_tap_pic", true);
    }

    /**
     * Defaults to 3000 when unset.
     */
    public static int getProgressHintDuration(Context context) {
        return getPrefs(context).getInt("progress_hint_duration", 3000);
    }

    public static boolean isShowGdpr(Context context) {
        return getPrefs(context).getBoolean("showGdpr", false);
    }

    /**
     * Returns -1 when no template type was stored.
     */
    public static int getSpecialUserTemplateType(Context context) {
        return getPrefs(context).getInt("special_user_template_type", -1);
    }

    /**
     * Uses the same "ACT_NAME_" key and the same getPrefs file as getActName, reached here through
     * CommonUtils.getApplication instead of App.getInstance.
     */
    public static void setActName(String fileName, String actName) {
        getPrefs(CommonUtils.getApplication()).edit().putString("ACT_NAME_"+fileName, actName).apply();
    }

    public static void setAppTimeZone(Context context, String appTimeZone) {
        getPrefs(context).edit().putString("app_time_zone", appTimeZone).apply();
    }

    public static void setAppZone(Context context, String appZone) {
        getPrefs(context).edit().putString("app_zone", appZone).apply();
    }

    public static void setChallengeRuleHint(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("challenge_rule_hint", bool).apply();
    }

    public static void setUserCommerceState(Context context, String state) {
        getPrefs(context).edit().putString("user_commerce_state", state).apply();
    }


    /**
     * The application context makes the result independent of which component called; MODE_PRIVATE
     * keeps the file to this app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().
                getSharedPreferences("user_property", Context.MODE_PRIVATE);
    }

}
