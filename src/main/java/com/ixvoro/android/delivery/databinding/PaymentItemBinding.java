/*
 * Holds typed references to the views of a payment row under a ConstraintLayout root: two
 * ImageViews, a detail LinearLayout and seven TextViews. The static block assigns the ten child
 * ids slots 1 to 10. The constructor hands that map to mapBindings and receives an eleven-slot
 * array with the root at slot 0, then casts each slot into its field. The dirty flag is the only
 * mutable state: invalidateAll sets it and requests a rebind, and executeBindings clears it under
 * the same lock.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class PaymentItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    /**
     * The map is created in this initializer and filled by the static block below; Java runs both
     * in text order, so the map is populated before any constructor calls mapBindings.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * The -1 initializer is replaced by 1 when the constructor calls invalidateAll.
     */
    private long pendingDirty = -1;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivDealType;
    @NonNull
    public final LinearLayout llDetail;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvBillCode;
    @NonNull
    public final TextView tvPaymentAmount;
    @NonNull
    public final TextView tvPaymentId;
    @NonNull
    public final TextView tvPaymentNo;
    @NonNull
    public final TextView tvPaymentTime;
    @NonNull
    public final TextView tvScanPay;
    @NonNull
    public final TextView tvStatus;

    static {
        viewIdMap.put(R.id.ivDealType, 1);
        viewIdMap.put(R.id.tvScanPay, 2);
        viewIdMap.put(R.id.tvStatus, 3);
        viewIdMap.put(R.id.tvPaymentAmount, 4);
        viewIdMap.put(R.id.tvPaymentTime, 5);
        viewIdMap.put(R.id.ivArrow, 6);
        viewIdMap.put(R.id.llDetail, 7);
        viewIdMap.put(R.id.tvBillCode, 8);
        viewIdMap.put(R.id.tvPaymentId, 9);
        viewIdMap.put(R.id.tvPaymentNo, 10);
    }

    public PaymentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Eleven slots hold the root at 0 plus ids 1 through 10 from viewIdMap.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        // Slot numbers come from the static block; for example, R.id.ivArrow is registered as 6,
        // so bindings[6] is that ImageView.
        this.ivArrow = (ImageView) bindings[6];
        this.ivDealType = (ImageView) bindings[1];
        this.llDetail = (LinearLayout) bindings[7];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the view.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[8];
        this.tvPaymentAmount = (TextView) bindings[4];
        this.tvPaymentId = (TextView) bindings[9];
        this.tvPaymentNo = (TextView) bindings[10];
        this.tvPaymentTime = (TextView) bindings[5];
        this.tvScanPay = (TextView) bindings[2];
        this.tvStatus = (TextView) bindings[3];
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingDirty = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.pendingDirty != 0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen in one synchronized block. An invalidateAll from another
        // thread therefore lands either before the reset, where it is consumed, or after it, where
        // it schedules a new pass.
        synchronized (this) {
            dirtyFlags = this.pendingDirty;
            this.pendingDirty = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
