/*
 * Holds typed references to the views of a bill-code row: a LinearLayout root, two ImageViews and
 * a TextView. The constructor has ViewDataBinding.mapBindings walk the inflated tree once and fill
 * a four-slot array. Slot 0 is the root, and slots 1 to 3 follow the numbers in the static
 * viewIdMap; each slot is then cast into its field. No variables or observables are bound, so the
 * remaining methods only track whether a rebind is pending.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class BillCodeItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView ivBillCode;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final TextView tvBillCode;

    public BillCodeItemBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // Four slots hold the root at 0 plus indices 1 to 3 registered in viewIdMap.
        Object[] bindings = mapBindings(dataBindingComponent, root, 4, includedLayouts, viewIdMap);
        this.ivBillCode = (ImageView)bindings[1];
        this.ivDelete = (ImageView)bindings[3];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's plain tag; setRootTag below then attaches this binding to the root
        // view so it can be looked up from the view later.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView)bindings[2];
        this.setRootTag(root);
        // Sets the dirty flag and schedules a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.pendingDirty = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingDirty != 0L;
        }
    }

    /**
     * Only copies and clears the flag under the lock; this binding has no view updates to apply.
     */
    protected void executeBindings() {
        synchronized(this) {
            long localDirty = this.pendingDirty;
            this.pendingDirty = 0L;



        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ivBillCode, 1);
        viewIdMap.put(R.id.tvBillCode, 2);
        viewIdMap.put(R.id.ivDelete, 3);
    }
}
