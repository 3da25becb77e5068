/*
 * Holds references to a recharge screen's views and binds no variables. The constructor locates
 * the root plus six text views, and the dirty-flag methods only track whether the single initial
 * pass has run. executeBindings clears that flag without writing to any view.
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

public class RechargeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds = new SparseIntArray();
    /**
     * Only bit 1 is used, meaning a pass is pending. It starts all set until invalidateAll sets it
     * to 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView notice;
    @NonNull
    public final TextView balance;
    @NonNull
    public final TextView siteCode;
    @NonNull
    public final TextView siteName;
    @NonNull
    public final TextView toDetail;
    @NonNull
    public final TextView toRecharge;

    public RechargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses zero observable slots, since nothing is observed. mapBindings fills 7 entries: the
        // root at 0, whose binding tag is cleared, and the six text views at 1 to 6 by the ids in
        // sparseIds.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, sparseIds);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.notice = (TextView)bindings[2];
        this.balance = (TextView)bindings[1];
        this.siteCode = (TextView)bindings[3];
        this.siteName = (TextView)bindings[4];
        this.toDetail = (TextView)bindings[5];
        this.toRecharge = (TextView)bindings[6];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            default:
                return false;
        }
    }

    static {
        // Fills slots 1 to 6; balance (slot 1) is matched by the rechargePrice id.
        sparseIds.put(R.id.rechargePrice, 1);
        sparseIds.put(R.id.notice, 2);
        sparseIds.put(R.id.siteCode, 3);
        sparseIds.put(R.id.siteName, 4);
        sparseIds.put(R.id.toDetail, 5);
        sparseIds.put(R.id.toRecharge, 6);
        includedLayouts = null;
    }
}
