/*
 * Binds a RelativeLayout that holds a single ImageView, found by the ivQRCode id, and exposes it
 * as qrCodeImage. The constructor maps two slots, tags the root with this binding and marks it
 * dirty. invalidateAll, hasPendingBindings and executeBindings then share the dirty flag under a
 * lock on this instance.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvoro.android.delivery.R;

public class QrCodeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final ImageView qrCodeImage;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Starts with all bits set, so hasPendingBindings is true before the constructor's
     * invalidateAll.
     */
    private long dirtyFlags = -1;

    public QrCodeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and ivQRCode at 1.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, sparseIds);
        this.qrCodeImage = (ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's mapping tag is cleared before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding dirty. requestRebind then schedules executeBindings to clear it.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and zeroes the flag under the same lock used by invalidateAll.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    static {
        includes = null;
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.ivQRCode, 1);
    }
}
