/*
 * Holds references to the views of a LinearLayout-rooted layout: a bill code text with a search
 * button, a stamp code row and its divider, site, weight and status texts, and a delete button.
 * mapBindings places each view listed in viewIds into one of ten slots, and the constructor casts
 * them into fields. The dirty-flag methods only record whether a rebind is pending.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScanBillBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * All bits set until executeBindings clears them.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button btnDelete;
    @NonNull
    public final Button btnSearchBill;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvBillCode;
    @NonNull
    public final TextView tvSite;
    @NonNull
    public final TextView tvStampCode;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvWeight;
    @NonNull
    public final LinearLayout stampCodeLayout;
    /**
     * Typed as plain View and cast from slot 3 without a narrower widget type.
     */
    @NonNull
    public final View stampCodeDivider;

    public ScanBillBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root at 0 and nine ids, with btnDelete at 9 the highest.
        Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIds);
        this.btnDelete = (Button)bindings[9];
        this.btnSearchBill = (Button)bindings[2];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's mapping tag.
        this.rootLayout.setTag((Object)null);
        this.tvBillCode = (TextView)bindings[1];
        this.tvSite = (TextView)bindings[6];
        this.tvStampCode = (TextView)bindings[5];
        this.tvStatus = (TextView)bindings[8];
        this.tvWeight = (TextView)bindings[7];
        // Slot 4 comes from R.id.vStampCode, and slot 3 on the next line from R.id.vStampCodeDiv.
        this.stampCodeLayout = (LinearLayout)bindings[4];
        this.stampCodeDivider = (View)bindings[3];
        // Links this binding to its root view so it can be found from that view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        // Slot numbers must match the constructor's casts one for one.
        viewIds.put(com.ixvoro.android.delivery.R.id.tvBillCode, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.btnSearchBill, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.vStampCodeDiv, 3);
        viewIds.put(com.ixvoro.android.delivery.R.id.vStampCode, 4);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvStampCode, 5);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvSite, 6);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvWeight, 7);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvStatus, 8);
        viewIds.put(com.ixvoro.android.delivery.R.id.btnDelete, 9);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the only flag bit under the lock shared with the other flag methods.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and keeps nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock is the whole pass; no view changes.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
