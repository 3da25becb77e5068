/*
 * Looks up the title, the two time texts, the price field with its clear icon, two choice rows
 * with their icons, two buttons and the root once, in the constructor. The static id map assigns
 * each view a slot, and each slot is cast to the type of its field. The flag field only records
 * whether the binding pass scheduled by invalidateAll has run, because no data is bound. Values
 * such as the chosen times or price are read and written through these fields by the holder.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the recharge_filter_dialog layout. It declares no variables.
 */
public class PayDialogBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ailPay;
    @NonNull
    public final LinearLayout ailPayChoice;
    @NonNull
    public final TextView chooseEndTime;
    @NonNull
    public final EditText choosePrice;
    @NonNull
    public final TextView chooseStartTime;
    @NonNull
    public final Button cleanAllBtn;
    @NonNull
    public final ImageView cleanPrice;
    @NonNull
    public final Button finishBtn;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView titleTipsTv;
    @NonNull
    public final LinearLayout weChatPayChoice;
    @NonNull
    public final ImageView weiXinPay;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Begins with all bits set; the constructor's invalidateAll sets it to 1, and executeBindings
     * sets it to 0.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Eleven ids fill slots 1 to 11 in put order. Slot 0 is the root, so mapBindings needs an
        // array of 12.
        viewIdMap.put(R.id.titleTipsTv, 1);
        viewIdMap.put(R.id.chooseStartTime, 2);
        viewIdMap.put(R.id.chooseEndTime, 3);
        viewIdMap.put(R.id.choosePrice, 4);
        viewIdMap.put(R.id.cleanPrice, 5);
        viewIdMap.put(R.id.weChatPayChoice, 6);
        viewIdMap.put(R.id.weiXinPay, 7);
        viewIdMap.put(R.id.ailPayChoice, 8);
        viewIdMap.put(R.id.ailPay, 9);
        viewIdMap.put(R.id.cleanAllBtn, 10);
        viewIdMap.put(R.id.finishBtn, 11);
    }

    public PayDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The casts rely on this slot order. For example, slot 4 must be an EditText and slot 5 an
        // ImageView, or the cast throws ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap);
        this.ailPay = (ImageView) bindings[9];
        this.ailPayChoice = (LinearLayout) bindings[8];
        this.chooseEndTime = (TextView) bindings[3];
        this.choosePrice = (EditText) bindings[4];
        this.chooseStartTime = (TextView) bindings[2];
        this.cleanAllBtn = (Button) bindings[10];
        this.cleanPrice = (ImageView) bindings[5];
        this.finishBtn = (Button) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the root's tag so that setRootTag can attach this binding.
        this.rootLayout.setTag(null);
        this.titleTipsTv = (TextView) bindings[1];
        this.weChatPayChoice = (LinearLayout) bindings[6];
        this.weiXinPay = (ImageView) bindings[7];
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Guarded by the instance lock, like the reset in executeBindings, so the two writes
            // can't interleave.
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, and again after each invalidateAll.
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // With no variable bound, the pass only resets the flag.
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because super was told there are 0 observable fields.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Keeps no value and returns true for any id and value.
        return true;
    }
}
