/*
 * Gives typed access to a LinearLayout root that holds a button and a RecyclerView, so callers use
 * the fields instead of looking views up. The constructor walks the view tree once through
 * mapBindings, using the static id-to-slot table, and copies each array slot into a final field.
 * The only mutable state is pendingFlags: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, each under the object's own lock. No variables or observable fields
 * are bound.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;

public class CheckListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @NonNull
    public final Button btCheck;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * Starts as -1, with every bit set, so the binding counts as pending even before the
     * constructor calls invalidateAll.
     */
    private long pendingFlags = -1L;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // The key is a view's resource id and the value is its slot in the array that mapBindings
        // returns; slot 0 is kept for the root.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.btCheck, 1);
        viewIdMap.put(R.id.recyclerView, 2);
    }

    public CheckListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the root at 0 plus the two ids in viewIdMap at 1 and 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.btCheck = (Button) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The lock lets a flag set here on one thread be seen by hasPendingBindings or
            // executeBindings on another.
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
            long dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
