/*
 * Sets Glide's app-wide defaults so every request decodes to RGB_565 and skips default
 * transformations, and turns off reading Glide modules from the manifest.
 */
package com.ixvoro.android.delivery.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class AppGlide extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).dontTransform());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
