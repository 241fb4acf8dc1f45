/*
 * Suspends for 200 ms, then shows the edit-color tip. It shows the sliding-painting button only
 * when the pref flag is set, and always clears firstShowPopupWindow afterwards.
 */
package com.obtetro.coloringbynumber.activity

import com.obtetro.coloringbynumber.spf.AppInfoPrefs

import kotlinx.coroutines.delay

suspend fun refreshAfterDelay(activity: ColoringActivity) {
    delay(200)
    ColoringActivity.showEditColorTip(activity)
    if (AppInfoPrefs.showPaintingButton) {
        activity.showSupportSlidingPainting()
    }
    AppInfoPrefs.firstShowPopupWindow = false
}
