/*
 * Forwards Glide's setup calls to one GlidePaintly instance, which decides options, components and
 * manifest parsing.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.obtetro.coloringbynumber.GlidePaintly;

import java.util.Collections;
import java.util.Set;

import app.glide.api.GlideRequestManager;

/**
 * What Glide's annotation processor writes for the app's module (Glide looks it up by this name):
 * GlidePaintly's options, and GlideRequestManager as the manager every Glide.with returns.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlidePaintly appGlideModule = new GlidePaintly();

    /**
     * The context is unused; Glide passes one when it builds this class reflectively.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * No library modules are excluded.
     */
    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference fits RequestManagerFactory because GlideRequestManager's
        // constructor takes the same arguments, so every request manager is of the app's type.
        return GlideRequestManager::new;
    }
}
