/*
 * Exposes the single TextView of a small layout as messageText and keeps its LinearLayout root
 * private. mapBindings fills a two-slot array, with the root in slot 0 and the R.id.tvMessage view
 * in slot 1. The rest only tracks a pending-rebind flag that executeBindings clears.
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

public class MessageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final TextView messageText;
    private long dirtyFlags = -1;
    private final LinearLayout root;

    static {
        viewIdMap.put(R.id.tvMessage, 1);
    }

    public MessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        super(bindingComponent, rootView, 0);
        // Size 2 covers slot 0 plus the one id in viewIdMap; adding a view id means raising it to
        // 3.
        Object[] bindings = mapBindings(bindingComponent, rootView, 2, includedLayouts, viewIdMap);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.messageText = (TextView) bindings[1];
        setRootTag(rootView);
        // Marks the new binding dirty and requests a rebind, so hasPendingBindings stays true
        // until the first executeBindings clears it.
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
