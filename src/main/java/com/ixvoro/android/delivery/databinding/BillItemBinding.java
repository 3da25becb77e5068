/*
 * Holds typed references to three views of a list-row layout (an image and two text views) plus
 * its root. The constructor looks them up once through mapBindings and the static map. Without
 * bound variables, the flags only record whether invalidateAll has run since the last
 * executeBindings.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class BillItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Assigns slots 1 to 3 by view id. Slot 0 is the root, so mapBindings is asked for 4 slots.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tvBillCode, 1);
        viewIdMap.put(R.id.tvWeight, 2);
        viewIdMap.put(R.id.ivDelete, 3);
    }
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvBillCode;
    @NonNull
    public final TextView tvWeight;

    private long dirtyFlags = -1;

    public BillItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        // The casts follow the slot numbers in viewIdMap, not declaration order. For example, the
        // view with id ivDelete is slot 3.
        this.ivDelete = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping. setRootTag then attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[1];
        this.tvWeight = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the only bit this binding uses, then asks for a rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero flags mean a rebind is still due.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and reset under the lock. There is nothing to copy into the
            // views, so the pass only clears the pending state.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
