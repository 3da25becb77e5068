/*
 * Binding for a layout showing a date label plus receive, enter and sign labels. The constructor
 * maps these four TextViews and the root. The layout carries no variables, so its only state is a
 * dirty flag guarded by the instance lock.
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

public class ReceiveSignBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final TextView dateLabel;
    @NonNull
    public final TextView enterLabel;
    @NonNull
    public final TextView receiveLabel;
    @NonNull
    public final TextView signLabel;
    @NonNull
    private final LinearLayout root;
    /**
     * -1 keeps the binding pending until its first execution.
     */
    private long dirtyFlags = -1l;

    public ReceiveSignBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 slots are four labels plus the root; bindings[3] comes from R.id.tvEnter and becomes
        // enterLabel.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIds);
        this.root = (LinearLayout) bindings[0];
        // The tag is reset so setRootTag can put this binding on the root.
        this.root.setTag(null);
        this.dateLabel = (TextView) bindings[1];
        this.enterLabel = (TextView) bindings[3];
        this.receiveLabel = (TextView) bindings[2];
        this.signLabel = (TextView) bindings[4];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets the flags to 1 and schedules a rebind.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending while any bit remains set.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is treated as set and the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clears the flags under the lock, so hasPendingBindings returns false afterward.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tvDate, 1);
        viewIds.put(R.id.tvReceive, 2);
        viewIds.put(R.id.tvEnter, 3);
        viewIds.put(R.id.tvSign, 4);
    }
}
