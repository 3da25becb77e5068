/*
 * Holds typed references to a list screen's views: a count TextView and a RecyclerView, with a
 * SwipeRefreshLayout as the root. mapBindings fills one array from the inflated tree, and the
 * constructor casts each slot into a final field. A dirty flag under the object's lock records
 * pending rebinds, and no view values are bound.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class ChoiceListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.choiceCountTv, 1);
        // The RecyclerView takes slot 2, and the constructor reads that same index; a different
        // view at that slot would make the cast throw ClassCastException.
        viewIdIndex.put(R.id.recycler_view, 2);
    }

    // views
    @NonNull
    public final TextView choiceCountText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private long dirtyFlags = -1;

    public ChoiceListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdIndex);
        this.choiceCountText = (TextView) bindings[1];
        this.recyclerView = (RecyclerView) bindings[2];
        // The root comes from slot 0, which no entry in viewIdIndex uses.
        this.refreshLayout = (SwipeRefreshLayout) bindings[0];
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0 before asking for a rebind; executeBindings later resets it to
                // 0.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change, in line with the zero observed fields passed to the
        // superclass constructor.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flag is the whole effect of a rebind here, since no view is updated.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
