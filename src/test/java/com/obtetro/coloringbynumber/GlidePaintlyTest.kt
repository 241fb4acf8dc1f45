/*
 * Builds a Glide request through GlideContexts for a local address, then checks that it carries
 * the app's defaults: RGB_565 decoding and RESOURCE disk caching. The request is only built and
 * never started, so no image is fetched.
 */
package com.obtetro.coloringbynumber

import app.glide.api.GlideContexts
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Downsampler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GlidePaintlyTest {

    @Test
    fun glideContextsRequestsCarryTheAppModuleDefaults() {
        val request = GlideContexts.with(RuntimeEnvironment.getApplication()).load("http://127.0.0.1/t.png")
        assertEquals(DecodeFormat.PREFER_RGB_565, request.options.get(Downsampler.DECODE_FORMAT))
        assertEquals(DiskCacheStrategy.RESOURCE, request.diskCacheStrategy)
    }
}
