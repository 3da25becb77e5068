/*
 * Binds a list screen made of a FrameLayout root holding a RecyclerView and an empty-state
 * TextView. The static block registers the two child ids as slots 1 and 2. The constructor has
 * mapBindings walk the tree into a three-slot array with the root at 0, then casts each slot into
 * a field. Dirty tracking is the only state: invalidateAll raises it, and executeBindings clears
 * it.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class ListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvEmpty;

    public ListBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // Three slots hold the root plus R.id.recyclerView at 1 and R.id.tvEmpty at 2.
        Object[] bindings = mapBindings(dataBindingComponent, root, 3, includedLayouts, viewIdMap);
        this.rootLayout = (FrameLayout)bindings[0];
        // Removes the root's plain tag so setRootTag can store this binding there.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView)bindings[1];
        this.tvEmpty = (TextView)bindings[2];
        this.setRootTag(root);
        // Sets pendingDirty from -1 to 1 and requests a rebind.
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
     * Returns false for every field change because nothing is observed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id; no variable is stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.recyclerView, 1);
        viewIdMap.put(R.id.tvEmpty, 2);
    }
}
