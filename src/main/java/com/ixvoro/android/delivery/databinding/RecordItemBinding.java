/*
 * Binds an inflated row root to typed fields for four text views. Ids go through a static table to
 * mapBindings, and the constructor casts the resulting slots in order. Afterwards the one piece of
 * state is a dirty flag guarded by the binding's own lock, set by invalidateAll and cleared by
 * executeBindings.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the record_item layout. It declares no variables.
 */
public class RecordItemBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvBillCode;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvStatus;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * All bits are set at first, so the binding counts as dirty before the constructor's
     * invalidateAll sets it to 1.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tvBillCode, 1);
        viewIdMap.put(R.id.tvDate, 2);
        viewIdMap.put(R.id.tvName, 3);
        viewIdMap.put(R.id.tvStatus, 4);
    }

    public RecordItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 slots hold the root at 0 and the four text views at 1 to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag ahead of setRootTag, which keeps this binding there.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[1];
        this.tvDate = (TextView) bindings[2];
        this.tvName = (TextView) bindings[3];
        this.tvStatus = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every id and keeps nothing, so a result of true never means a value was stored.
        return true;
    }
}
