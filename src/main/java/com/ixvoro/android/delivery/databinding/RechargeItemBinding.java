/*
 * Gives typed access to an icon, four text views and the root LinearLayout of an inflated layout.
 * The root field is public, so callers can reach it directly. The static table drives mapBindings,
 * and the constructor casts the slots into fields. A lone dirty flag is set by invalidateAll and
 * cleared by executeBindings, which binds no values.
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

/**
 * Gives typed access to the views of the recharge_bill_detail_item layout. It declares no variables.
 */
public class RechargeItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView rechargePrice;
    @NonNull
    public final TextView rechargeState;
    @NonNull
    public final TextView rechargeTime;
    @NonNull
    public final TextView rechargeType;
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * -1 keeps hasPendingBindings true until the first executeBindings.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slot 0 is the root, so the ids start at 1 and end at 5.
        viewIdMap.put(R.id.iconView, 1);
        viewIdMap.put(R.id.rechargeType, 2);
        viewIdMap.put(R.id.rechargeTime, 3);
        viewIdMap.put(R.id.rechargePrice, 4);
        viewIdMap.put(R.id.rechargeState, 5);
    }

    public RechargeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the highest slot, 5, plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.iconView = (ImageView) bindings[1];
        this.rechargePrice = (TextView) bindings[4];
        this.rechargeState = (TextView) bindings[5];
        this.rechargeTime = (TextView) bindings[3];
        this.rechargeType = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to locate the root, so setRootTag can store this binding
        // there.
        this.rootLayout.setTag(null);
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
        // Returns false because the constructor registered 0 observable fields, so no change can
        // ask for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
