/*
 * Final RequestOptions subclass whose methods re-declare Glide's option setters to return
 * GlideRequestOptions, so option chains keep this type, and GlideRequestManager stores its options
 * in this form. Each method calls the matching base setter and casts the result. The cast holds
 * because the base setters return the same object, or a clone of it that keeps this class. No
 * state is added here: all values live in the base class. Calling a setter by its base name, such
 * as priority instead of withPriority, returns the plain RequestOptions type.
 */
package com.ixvoro.android.delivery.manager;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options whose chaining methods return this type.
 */

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    public final GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float multiplier) {
        // The annotation limits the multiplier to 0.0 through 1.0. It scales the target size
        // before loading, so 0.5 halves both dimensions.
        return (GlideRequestOptions)super.sizeMultiplier(multiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSkipMemoryCache(boolean skip) {
        return (GlideRequestOptions)super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions)super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPlaceholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions)super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withError(@DrawableRes int resourceId) {
        return (GlideRequestOptions)super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withUseAnimation(boolean flag) {
        return (GlideRequestOptions)super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOverrideSize(int width, int height) {
        // Fixed pixel width and height replace the target's measured size for loads using these
        // options.
        return (GlideRequestOptions)super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSignature(@NonNull Key signature) {
        return (GlideRequestOptions)super.signature(signature);
    }

    @CheckResult
    public final GlideRequestOptions cloneOptions() {
        // Returns an independent copy, so later changes to it leave this object untouched.
        return (GlideRequestOptions)super.clone();
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        // Sets one typed option. Both the option and its value must be non-null, as annotated.
        return (GlideRequestOptions)super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        // Delegates to decode, recording the resource class the load must decode to.
        return (GlideRequestOptions)super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (GlideRequestOptions)super.format(format);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontTransform() {
        // Removes any transformation set earlier, including one from centerCrop or fitCenter.
        return (GlideRequestOptions)super.dontTransform();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions)super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions)super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions optionalCenterCrop() {
        // The optional variants let Glide skip the transformation for resource types it cannot
        // transform, instead of failing the load.
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions)super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions)super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.centerInside();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies a single bitmap transformation in place of any set earlier.
        return (GlideRequestOptions)super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequestOptions apply(@NonNull RequestOptions other) {
        // Merges another options object into this one. GlideRequestManager.setRequestOptions
        // relies on it to convert plain options.
        return (GlideRequestOptions)super.apply(other);
    }

    @NonNull
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions)super.optionalFitCenter();
    }

    @NonNull
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.optionalCenterInside();
    }
}
