/*
 * Binds a LinearLayout with two EditTexts, found by the etCity and etKey ids, and exposes them as
 * cityEditText and keyEditText. Construction maps both in one pass, marks the root with this
 * binding and sets the dirty flag. hasPendingBindings then reads that flag and executeBindings
 * clears it, each under a lock on this instance.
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

public class CityKeyBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final EditText cityEditText;
    public final EditText keyEditText;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reads as pending even before invalidateAll runs in the
     * constructor.
     */
    private long dirtyFlags = -1;

    public CityKeyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, etCity at 1 and etKey at 2, matching sparseIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, sparseIds);
        this.cityEditText = (EditText) bindings[1];
        this.keyEditText = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the root's mapping tag so setRootTag can put this binding in its place.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means pending. invalidateAll uses 1 and leaves the clearing to
            // executeBindings.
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
        sparseIds.put(R.id.etCity, 1);
        sparseIds.put(R.id.etKey, 2);
    }
}
