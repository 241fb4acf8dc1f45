/*
 * Both logging methods have empty bodies, so calls do nothing.
 */
package com.obtetro.coloringbynumber.tools

object SilentLogger {

    @JvmStatic
    fun logDebug(tag: String?, msg: String) {
    }

    @JvmStatic
    fun logInfo(tag: String?, msg: String) {
    }
}
