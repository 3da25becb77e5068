/*
 * Exposes a RecyclerView and a Button from one layout as public fields. viewIdMap puts
 * R.id.recyclerView in slot 1 and R.id.btnAdd in slot 2, and mapBindings fills a three-slot array
 * from the LinearLayout root. Because each index is fixed, the constructor can cast the slots in
 * any order. The dirty-flag methods carry no data and serve only the base class's rebind cycle.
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

public class RecyclerAddBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final Button addButton;
    private long dirtyFlags = -1;
    private final LinearLayout root;
    public final RecyclerView recyclerView;

    static {
        viewIdMap.put(R.id.recyclerView, 1);
        viewIdMap.put(R.id.btnAdd, 2);
    }

    public RecyclerAddBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        super(bindingComponent, rootView, 0);
        Object[] bindings = mapBindings(bindingComponent, rootView, 3, includedLayouts, viewIdMap);
        // Fields are assigned by slot, not in layout order; slot 2 is read first here and still
        // yields the R.id.btnAdd view.
        this.addButton = (Button) bindings[2];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(rootView);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
            if (flags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true and keeps nothing, whatever the id, so no data reaches these views through
        // setVariable.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
