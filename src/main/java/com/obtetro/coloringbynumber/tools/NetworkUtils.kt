/*
 * Reports whether the active network uses cellular or Wi-Fi transport. It reads the network
 * capabilities on API 23 and later, and the legacy network info on older versions.
 */
package com.obtetro.coloringbynumber.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkUtils {
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.activeNetwork?.let { network ->
                connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                }
            }
        } else {
            connectivityManager.activeNetworkInfo?.let { networkInfo ->
                if (networkInfo.isConnected) {
                    return networkInfo.type == ConnectivityManager.TYPE_MOBILE || networkInfo.type == ConnectivityManager.TYPE_WIFI
                }
            }
        }
        // Reached when there is no active network, when its capabilities or info are null, or when
        // the legacy network is not connected.
        return false
    }
}
