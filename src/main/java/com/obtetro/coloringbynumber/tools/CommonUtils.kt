/*
 * Gathers stateless helpers for resources, units, dates, country, template files, sharing and
 * event logging. The one piece of state is the time of the last interstitial. Both public
 * interstitial entry points choose an interval and a place name and go through showInterstitial,
 * so they share that one clock and space each other out. The event helpers only forward to
 * Analytics or EventUtils.
 */
package com.obtetro.coloringbynumber.tools

import ads.AdManager
import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.graphics.ColorUtils
import com.obtetro.coloringbynumber.App
import com.obtetro.coloringbynumber.database.PaintlyInfo
import com.priletec.ads.AdController
import com.priletec.analytics.Analytics
import java.io.Closeable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shared helpers used all over the app.
 */
object CommonUtils {

    /**
     * Upper-case two-letter codes, compared with getCountryCode's result. The check follows the
     * SIM or the locale, not the device's location.
     */
    private val EU_COUNTRIES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
        "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"
    )

    /**
     * Maps the short keys accepted by shareToSocialApp to package names.
     */
    private val SOCIAL_APPS = mapOf("fb" to "com.facebook.katana")

    /** When the last interstitial was shown (elapsed realtime), 0 for none yet. */
    private var lastInterstitialTime = 0L

    @JvmStatic
    fun getApplication(): Application = App.getInstance()

    @JvmStatic
    fun getAppContext(): Context = App.getInstance()

    @JvmStatic
    fun getString2(@StringRes resId: Int): String = getApplication().getString(resId)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = Toast.makeText(getApplication(), resId, Toast.LENGTH_SHORT).show()

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3 dp
     * at density 2.625 gives 7.875 + 0.5 = 8.375, which returns 8.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * This truncates, unlike dpToPx. For example, 14 sp at a scaled density of 2.75 gives 38.5 and
     * returns 38.
     */
    @JvmStatic
    fun spToPx(context: Context, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** A screen of 600 dp or more on its shortest side. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isFinishingOrDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed

    /**
     * Same check as isFinishingOrDestroyed under another name.
     */
    @JvmStatic
    fun isActivityInvalid(activity: Activity): Boolean = isFinishingOrDestroyed(activity)

    /** from at ratio 0, to at ratio 1. */
    @JvmStatic
    fun blendColors(from: Int, to: Int, ratio: Float): Int = ColorUtils.blendARGB(from, to, ratio)

    /** Formats a duration (or a time in UTC), e.g. 65000 with "mm:ss" gives "01:05". */
    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    /**
     * Same result as formatDate, including the UTC zone.
     */
    @JvmStatic
    fun millis2String(millis: Long, pattern: String): String = formatDate(millis, pattern)

    /** The SIM's country, else the locale's, upper case (e.g. "DE"). */
    @JvmStatic
    fun getCountryCode(context: Context): String {
        // The as? cast gives null when there is no telephony service, and the locale's country is
        // then used.
        val sim = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simCountryIso
        // Upper-casing with Locale.ROOT keeps the result independent of the device language's case
        // rules.
        return (if (sim.isNullOrEmpty()) Locale.getDefault().country else sim).uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun isEuCountry(): Boolean = getCountryCode(getApplication()) in EU_COUNTRIES

    /** A downloaded template keeps its svg in filesDir/name/name.svg; others may also have filesDir/name.svg. */
    @JvmStatic
    fun hasSvgFile(name: String, isTexture: Boolean): Boolean {
        val dir = getApplication().filesDir
        // For a name "abc", this checks filesDir/abc/abc.svg first, then filesDir/abc.svg, the
        // latter only when isTexture is false.
        return File(dir, "$name/$name.svg").exists() || (!isTexture && File(dir, "$name.svg").exists())
    }

    /**
     * Names starting with "t" count as textures, so only the folder form counts for them. For
     * example, "t5" needs filesDir/t5/t5.svg, while "a5" also passes with filesDir/a5.svg. The
     * result is false without a session or a name.
     */
    @JvmStatic
    fun isTemplateDownloaded(name: String?, hasSession: Boolean): Boolean =
        hasSession && name != null && hasSvgFile(name, name.startsWith("t"))

    /** Shares text (e.g. a link) with the app named ("fb"), or through the chooser when it is not installed. */
    @JvmStatic
    fun shareToSocialApp(context: Context, app: String, text: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // An unknown key sets no package, so the system picks the handler.
        SOCIAL_APPS[app]?.let { send.setPackage(it) }
        try {
            context.startActivity(send)
        } catch (e: ActivityNotFoundException) {
            // The package is cleared so the chooser offers every app that accepts plain text.
            context.startActivity(Intent.createChooser(send.setPackage(null), null))
        }
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Close failures are swallowed, so callers can use this in a finally block without a
        // second try.
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Interstitial on entering (isBack false, "in") or on coming back ("out"), unless one was shown
     * less than info's interstitialIntervalTime seconds ago.
     */
    @JvmStatic
    fun showInterstitialAd(activity: Activity, info: PaintlyInfo?, isBack: Boolean, listener: AdController.VideoAdListener) =
        showInterstitial(activity, info?.interstitialIntervalTime ?: 0, if (isBack) "out" else "in", listener)

    /** Interstitial once a picture is done ("done"), with info's interval for that one. */
    @JvmStatic
    fun showInterstitialAfterDownload(activity: Activity, info: PaintlyInfo?, listener: AdController.VideoAdListener) =
        showInterstitial(activity, info?.an_InterstitialActiveInterval_100 ?: 0, "done", listener)

    /** false when no ad is shown (within the interval or none ready): the listener then hears nothing. */
    private fun showInterstitial(activity: Activity, intervalSeconds: Int, place: String, listener: AdController.VideoAdListener): Boolean {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // interval cannot be skipped by changing the clock.
        val now = SystemClock.elapsedRealtime()
        // 0 means no interstitial yet, so the first call always passes. For example, with an
        // interval of 30 s, a last show at 100000 ms and now at 120000 ms, 20000 < 30000 and no ad
        // is shown. An interval of 0, including a null info, never blocks.
        if (lastInterstitialTime != 0L && now - lastInterstitialTime < intervalSeconds * 1000L) return false
        if (!AdManager.getInstance().isInterstitialReady(activity)) return false
        // The time is recorded only when an ad is ready, so a not-ready call does not restart the
        // wait.
        lastInterstitialTime = now
        AdManager.getInstance().showInterstitial(activity, place, listener)
        return true
    }

    /** Ad attribution (conversion) events, sent through ReYun. */
    @JvmStatic
    fun logAdEvent(context: Context?, eventName: String) = Analytics.instance().setTrackingEvent(eventName)

    /** The same conversions as a key action of the tracker. */
    @JvmStatic
    fun logFacebookEvent(context: Context?, eventName: String) = Analytics.instance().logTBAction(eventName)

    /**
     * Flattens the bundle into alternating keys and values for EventUtils. For example, a bundle
     * holding level = 3 becomes "level", 3.
     */
    @JvmStatic
    fun logFirebaseEvent(context: Context?, eventName: String, params: Bundle) =
        EventUtils.trackEvent(context, eventName, *params.keySet().flatMap { listOf(it, params.get(it)) }.toTypedArray())

    /** An attribution event known by its token, sent as given. */
    @JvmStatic
    fun trackEventToken(token: String) = Analytics.instance().setTrackingEvent(token)

    /**
     * logEventToken and pushOnlineFeature both send the token unchanged through trackEventToken.
     */
    @JvmStatic
    fun logEventToken(token: String) = trackEventToken(token)

    @JvmStatic
    fun pushOnlineFeature(token: String) = trackEventToken(token)

    /** Does nothing with the token. */
    @JvmStatic
    fun noOp(token: String) {
    }
}
