/*
 * Exposes the ten text views of an inflated layout as typed fields, along with its root
 * LinearLayout. The static table gives mapBindings a slot for each id, and the constructor casts
 * the returned slots into fields. Afterwards the only state is one dirty flag, read and written
 * under the binding's lock. No variables are bound, so executeBindings just clears the flag that
 * invalidateAll sets.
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

/**
 * Gives typed access to the views of the recharge_detail layout. It declares no variables.
 */
public class RechargeDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView arrivalAmount;
    @NonNull
    public final TextView businessType;
    @NonNull
    public final TextView dealType;
    @NonNull
    public final TextView orderId;
    @NonNull
    public final TextView rechargeAmount;
    @NonNull
    public final TextView rechargeNo;
    @NonNull
    public final TextView rechargeStatus;
    @NonNull
    public final TextView rechargeTime;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView serviceCharge;
    @NonNull
    public final TextView siteCode;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Starts with every bit set, and hasPendingBindings stays true until executeBindings zeroes
     * it.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Uses slots 1 to 10, one per id, and slot 0 stays for the root.
        viewIdMap.put(R.id.siteCode, 1);
        viewIdMap.put(R.id.businessType, 2);
        viewIdMap.put(R.id.rechargeTime, 3);
        viewIdMap.put(R.id.rechargeStatus, 4);
        viewIdMap.put(R.id.rechargeAmount, 5);
        viewIdMap.put(R.id.rechargeNo, 6);
        viewIdMap.put(R.id.serviceCharge, 7);
        viewIdMap.put(R.id.arrivalAmount, 8);
        viewIdMap.put(R.id.orderId, 9);
        viewIdMap.put(R.id.dealType, 10);
    }

    public RechargeDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 11 is the highest slot, 10, plus one. Adding an id at slot 11 means raising this to 12.
        Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        // Fields are assigned in name order, not slot order, so each index must be checked against
        // the table. A wrong cast throws ClassCastException.
        this.arrivalAmount = (TextView) bindings[8];
        this.businessType = (TextView) bindings[2];
        this.dealType = (TextView) bindings[10];
        this.orderId = (TextView) bindings[9];
        this.rechargeAmount = (TextView) bindings[5];
        this.rechargeNo = (TextView) bindings[6];
        this.rechargeStatus = (TextView) bindings[4];
        this.rechargeTime = (TextView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the root's lookup tag before setRootTag stores this binding there.
        this.rootLayout.setTag(null);
        this.serviceCharge = (TextView) bindings[7];
        this.siteCode = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        // Schedules executeBindings through the base class rather than running it at once.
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
        return true;
    }
}
