package com.obtetro.coloringbynumber.tools

/**
 * log and logE have empty bodies, so calls do nothing beyond evaluating their arguments.
 */
object AppLogger {
    @JvmStatic
    fun log(tag: String = "", msg: String) {
    }

    @JvmStatic
    fun logE(tag: String = "", msg: String) {
    }
}
