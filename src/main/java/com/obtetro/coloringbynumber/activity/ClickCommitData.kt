/*
 * Suspending wrapper that forwards a package id to ServerManager.clickCommitHotData and returns
 * once that call completes.
 */
package com.obtetro.coloringbynumber.activity

import com.obtetro.coloringbynumber.net.ServerManager

suspend fun clickCommitData(packageId: String) {
    ServerManager.clickCommitHotData(packageId)
}
