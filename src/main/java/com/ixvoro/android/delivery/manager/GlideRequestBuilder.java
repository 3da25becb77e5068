/*
 * Glide RequestBuilder subclass that re-declares its chaining methods to return
 * GlideRequestBuilder, so a chain started from GlideRequestManager keeps this type without a cast
 * at each step. Each override delegates to the Glide base method and casts the result. The cast
 * holds because those methods hand back this builder or a copy of the same class.
 */
package com.ixvoro.android.delivery.manager;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    GlideRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        // Takes the Glide instance and request manager from another builder while changing the
        // resource type. asFile uses it to derive a File builder.
        super(transcodeClass, other);
    }

    GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // Used by GlideRequestManager.as for each new resource type.
        super(glide, requestManager, transcodeClass, context);
    }

    // Download-only requests are built as GlideRequestBuilder as well
    @Override
    @CheckResult
    @NonNull
    protected RequestBuilder<File> getDownloadOnlyRequest() {
        // Routing through asFile makes download-only requests come out as
        // GlideRequestBuilder<File> too.
        return asFile();
    }

    @CheckResult
    @NonNull
    protected GlideRequestBuilder<File> asFile() {
        // Applies Glide's DOWNLOAD_ONLY_OPTIONS to the new File builder, so it carries the
        // library's download-only cache and priority settings.
        return (new GlideRequestBuilder<>(File.class, this)).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        return (GlideRequestBuilder)super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder)super.transition(transitionOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder)super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> loadModel(@Nullable Object model) {
        return (GlideRequestBuilder)super.load(model);
    }

    @CheckResult
    @NonNull
    public GlideRequestBuilder<TranscodeType> loadStringUrl(@Nullable String url) {
        return (GlideRequestBuilder)super.load(url);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        // The clone is independent, so configuring it leaves this builder unchanged.
        return (GlideRequestBuilder)super.clone();
    }
}
