/*
 * Wraps a layout whose root is its only bound view, a TextView exposed as tvText. viewIdMap is
 * null and mapBindings is asked for one slot, so slot 0, the root, is all it returns.
 * invalidateAll marks the binding dirty and schedules a rebind, and executeBindings clears the
 * flag.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class TextItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    public final TextView tvText;

    public TextItemBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // With no id map, one slot is enough, and it holds the root.
        Object[] bindings = mapBindings(dataBindingComponent, root, 1, includedLayouts, viewIdMap);
        this.tvText = (TextView)bindings[0];
        // The root's plain tag is cleared before setRootTag stores this binding on the same view.
        this.tvText.setTag(null);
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

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing anything.
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = null;
    }
}
