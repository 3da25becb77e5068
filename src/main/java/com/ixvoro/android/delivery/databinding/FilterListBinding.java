/*
 * Collects the filter tip, the clear icon, the swipe-refresh container, the list, the empty-state
 * text and the root once, in the constructor. The static id map gives each view a slot, and the
 * constructor casts each slot to the type of its field. The flag field only tracks whether the
 * binding pass scheduled by invalidateAll has run, because nothing is bound from data. The list
 * and its refresh container are handed out as plain fields, so adapters and listeners are set by
 * the code that holds this binding.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the recharge_bill layout. It declares no variables.
 */
public class FilterListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView cleanFilter;
    @NonNull
    public final TextView emptyTextView;
    @NonNull
    public final TextView filterTip;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final SwipeRefreshLayout swipeLayout;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * All bits are set at first; invalidateAll sets it to 1, and executeBindings clears it.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Five ids fill slots 1 to 5 in put order; with the root in slot 0, mapBindings needs an
        // array of 6.
        viewIdMap.put(R.id.filterTip, 1);
        viewIdMap.put(R.id.cleanFilter, 2);
        viewIdMap.put(R.id.swipeLayout, 3);
        viewIdMap.put(R.id.recyclerView, 4);
        viewIdMap.put(R.id.emptyTextView, 5);
    }

    public FilterListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The casts depend on the slot order; slot 3 must be a SwipeRefreshLayout and slot 4 a
        // RecyclerView, or the cast throws.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.cleanFilter = (ImageView) bindings[2];
        this.emptyTextView = (TextView) bindings[5];
        this.filterTip = (TextView) bindings[1];
        this.recyclerView = (RecyclerView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the root's tag so that setRootTag can put this binding on the view.
        this.rootLayout.setTag(null);
        this.swipeLayout = (SwipeRefreshLayout) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        // Schedules the pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, and again after each invalidateAll.
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no variable bound, resetting the flag is all the pass does.
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since 0 observable fields were passed to super.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Keeps no value and returns true for any id.
        return true;
    }
}
