/*
 * Gives typed access to a LinearLayout root that holds three TextViews: manualView, scanView and
 * cancelView. One mapBindings pass fills four slots, and the constructor casts them into fields
 * before it clears the root tag, attaches itself to the root and schedules a rebind. pendingFlags,
 * under the object's lock, is the only mutable state, and no data is bound.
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

public class ScanModeBinding extends ViewDataBinding {
    @NonNull
    public final TextView cancelView;
    @NonNull
    public final TextView manualView;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView scanView;

    /**
     * Starts at -1, so hasPendingBindings is true from the start.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // manualView is 1, scanView is 2 and cancelView is 3; slot 0 is the root, so the array
        // needs 4 entries.
        viewIdMap.put(R.id.manualView, 1);
        viewIdMap.put(R.id.scanView, 2);
        viewIdMap.put(R.id.cancelView, 3);
    }

    public ScanModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.cancelView = (TextView) bindings[3];
        this.manualView = (TextView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Cleared only after mapBindings has read the root's tag.
        this.rootLayout.setTag(null);
        this.scanView = (TextView) bindings[2];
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
            // Read and reset as one step under the lock, so a concurrent invalidateAll leaves the
            // flags nonzero and is not lost.
            long dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable field is tracked.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
