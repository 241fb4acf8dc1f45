/*
 * Asks the server whether to show the painting button, stores the answer, and returns the stored
 * flag.
 */
package com.obtetro.coloringbynumber.net

import com.obtetro.coloringbynumber.spf.AppInfoPrefs
import com.obtetro.coloringbynumber.tools.AppLogger

internal suspend fun ServerManager.showPaintingButtonRequest(): Boolean = runCatching {
    ApiNew.getApiService().showPaintingButton()
        .let { if (it.isSuccessful) it.body() else throw RuntimeException("net request fail")}
        ?.run {
            AppInfoPrefs.showPaintingButton = showPaintingButton
            // Hiding the button also turns off swipe painting. Failures return true, while an
            // empty body returns whatever flag was stored before.
            if(!showPaintingButton){
                AppInfoPrefs.showSwipePaint = false
            }
        }
    AppInfoPrefs.showPaintingButton
}.onFailure {
    AppLogger.logE("Net", "showPaintingButton net error ${it.message}")
}.getOrDefault(true)
