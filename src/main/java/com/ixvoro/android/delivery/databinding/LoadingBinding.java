/*
 * Gives typed access to a loading view: a LinearLayout root with a ProgressBar and a message
 * TextView. The constructor maps the three views in one pass and marks the binding dirty.
 * pendingFlags, guarded by the object's lock, is the only state, and no data is bound.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class LoadingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvMessage;
    /**
     * Begins at -1 (all bits set), so hasPendingBindings is true before the constructor's
     * invalidateAll sets it to 1.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.progressBar, 1);
        viewIdMap.put(R.id.tvMessage, 2);
    }

    public LoadingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // An array of size 3 covers slot 0 for the root and slots 1 and 2 from viewIdMap for
        // progressBar and tvMessage.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        // Cleared after mapBindings has read it; setRootTag then ties this binding to the root.
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.tvMessage = (TextView) bindings[2];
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
            // Any nonzero value, either -1 or 1, counts as pending work.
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
