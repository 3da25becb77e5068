/*
 * Binds the inflated root to typed fields for one progress bar and one text view. mapBindings
 * fills the slots from the static id table, and the constructor casts them into fields.
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty flag
 * under the binding's lock.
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

/**
 * Gives typed access to the views of the recharge_bill_footer_item layout. It declares no variables.
 */
public class ProgressTextBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvText;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * A value of -1 means dirty from the start. invalidateAll in the constructor sets it to 1, and
     * executeBindings sets it to 0.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.progressBar, 1);
        viewIdMap.put(R.id.tvText, 2);
    }

    public ProgressTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 3 covers the root at slot 0, plus progressBar at 1 and tvText at 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.progressBar = (ProgressBar) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the tag mapBindings used to spot the root, before setRootTag claims it.
        this.rootLayout.setTag(null);
        this.tvText = (TextView) bindings[2];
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
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id even though nothing is kept.
        return true;
    }
}
