/*
 * Configures Glide for the whole app. Every request defaults to RGB_565 decoding, the template
 * size from TemplateSizes, caching of decoded resources only, and no animation or transformation.
 * Manifest module parsing is turned off.
 */
package com.obtetro.coloringbynumber;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import app.glide.api.TemplateSizes;

public class GlidePaintly extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory at the cost
        // of alpha and colour depth.
        DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
        // The override reads TemplateSizes when Glide builds its options, so a size of zero would
        // apply if App had not computed the sizes first.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(decodeFormat).format(decodeFormat).override(TemplateSizes.templateWidth, TemplateSizes.templateHeight).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().dontTransform());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
