/*
 * Wraps a layout whose only bound view is a CheckedTextView that is also the root. viewIdMap is
 * null and the slot count is 1, so mapBindings fills only slot 0, and the constructor casts it to
 * checkedText. The other methods handle only the dirty flag: invalidateAll sets it and requests a
 * rebind, and executeBindings clears it.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;

public class CheckedItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    public final CheckedTextView checkedText;

    public CheckedItemBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // With a null viewIdMap and one slot, the root is the only view returned.
        Object[] bindings = mapBindings(dataBindingComponent, root, 1, includedLayouts, viewIdMap);
        this.checkedText = (CheckedTextView)bindings[0];
        // The root's plain tag is cleared before setRootTag stores this binding on the same view.
        this.checkedText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.pendingDirty = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingDirty != 0L;
        }
    }

    protected void executeBindings() {
        synchronized(this) {
            long localDirty = this.pendingDirty;
            this.pendingDirty = 0L;



        }
    }

    /**
     * Returns false for every change because no fields are observed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = null;
    }
}
