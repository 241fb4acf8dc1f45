/*
 * The extension has an empty body, so calling it does nothing.
 */
package com.obtetro.coloringbynumber.tools

fun String.logTagged(tag: String) {
}
