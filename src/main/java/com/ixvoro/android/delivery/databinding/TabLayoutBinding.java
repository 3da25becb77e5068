/*
 * Wraps an inflated root to give typed access to its TabLayout. The static table maps that view's
 * id to slot 1 for mapBindings, and the constructor casts the result. After that the only state is
 * a dirty flag, set by invalidateAll and cleared by executeBindings under the binding's lock.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the map_view layout. It declares no variables.
 */
public class TabLayoutBinding extends ViewDataBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TabLayout tabLayout;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * -1 means dirty until the first executeBindings.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tabLayout, 1);
    }

    public TabLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 2 slots hold the root at 0 and tabLayout at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the tag that located the root, so setRootTag can store this binding there.
        this.rootLayout.setTag(null);
        this.tabLayout = (TabLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        // Lets the base class schedule executeBindings instead of calling it directly.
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
        // Returns false because 0 observable fields were registered with super.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
