package com.obtetro.coloringbynumber.tools

/**
 * log has an empty body, so calls do nothing beyond evaluating their arguments.
 */
object AppLogger {
    @JvmStatic
    fun log(tag: String = "", msg: String) {
    }
}
