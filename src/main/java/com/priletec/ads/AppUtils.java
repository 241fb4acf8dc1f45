/*
 * Fetches the manifest's meta-data bundle afresh on every lookup and reads strings or booleans
 * from it, and rounds amounts to two decimals.
 */
package com.priletec.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Manifest meta-data and money rounding for the ad classes.
 */
class AppUtils {

    private static Bundle metaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest without meta-data gives null here. That case and an unknown package both
            // become an empty bundle, so lookups fall back to their defaults.
            return data == null ? Bundle.EMPTY : data;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    /** "" when the key is missing, so callers may call String methods on the result. */
    static String readValueFromManifestToString(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? "" : value.toString();
    }

    static boolean readValueFromManifestForBool(Context context, String key) {
        return metaData(context).getBoolean(key, false);
    }

    /** Rounds to two decimals, half up: 15.004 gives 15.0, 2.505 gives 2.51. */
    static double div(double value) {
        // valueOf starts from the double's shortest decimal string, so 2.505 rounds as written
        // rather than as its binary value.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
