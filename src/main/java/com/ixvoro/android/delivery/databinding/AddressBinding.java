/*
 * Binds a layout whose root LinearLayout holds one EditText, found through the etAddress id, and
 * exposes it as addressEditText. The constructor fills the fields from a single mapBindings pass,
 * tags the root with this binding and marks it dirty. After that, invalidateAll sets the shared
 * dirtyFlags field, hasPendingBindings reads it and executeBindings clears it, each under a lock
 * on this instance.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;

public class AddressBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final EditText addressEditText;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts at -1, with every bit set, so the binding already counts as pending before the
     * constructor reaches invalidateAll.
     */
    private long dirtyFlags = -1;

    public AddressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and etAddress at 1, as sparseIds maps it.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, sparseIds);
        this.addressEditText = (EditText) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it, before setRootTag stores this
        // binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        sparseIds.put(R.id.etAddress, 1);
    }
}
