/*
 * Robolectric shadow for GifInfoHandle. The empty static initializer keeps the class from loading
 * native code, openFile returns the fixed handle 1, and width and height both report 1. GIF views
 * on the JVM therefore get a 1x1 picture.
 */
package com.obtetro.coloringbynumber

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The GIF library's stand-in for the host (robolectric.properties names it for every run): its native
 * decoder exists only on Android devices. On the JVM a handle loads no library, opens a file as a
 * handle that decodes nothing, and reports a 1x1 picture.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class ShadowGifInfoHandle {
    companion object {
        @JvmStatic @Implementation fun __staticInitializer__() {}
        @JvmStatic @Implementation fun openFile(path: String) = 1L
        @JvmStatic @Implementation fun getWidth(ptr: Long) = 1
        @JvmStatic @Implementation fun getHeight(ptr: Long) = 1
    }
}
