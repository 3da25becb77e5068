/*
 * Gives typed access to a FrameLayout root that holds two TextViews, tvName and tvState, and a
 * ProgressBar. The constructor maps the four views in one mapBindings pass and casts each slot to
 * its field. It then clears the root tag, attaches itself to the root and requests a rebind.
 * pendingFlags, under the object's lock, is the only mutable state the binding methods share, and
 * no data is bound.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class StateItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvState;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * -1 sets all bits, so the binding stays pending until the first executeBindings.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // tvName is 1, tvState is 2 and progressBar is 3; slot 0 is the FrameLayout root.
        viewIdMap.put(R.id.tvName, 1);
        viewIdMap.put(R.id.tvState, 2);
        viewIdMap.put(R.id.progressBar, 3);
    }

    public StateItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 4, one more than the highest slot in viewIdMap.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.tvName = (TextView) bindings[1];
        this.tvState = (TextView) bindings[2];
        setRootTag(root);
        // Called last, so every final field is set before a rebind is requested.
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
            long dirtyFlags = this.pendingFlags;
            // Resetting to 0 under the lock is what lets hasPendingBindings report false after the
            // pass.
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
