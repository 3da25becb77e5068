/*
 * Shows the fields of one ReceiveTaskInfo object in five text views and keeps them current while
 * that object reports changes. setTaskInfo stores the object, registers it as observed slot 0 and
 * sets bit 0x1. Change reports then come through onFieldChange to updateDirtyFlags, which sets one
 * bit per field. executeBindings takes the accumulated bits under the lock and rewrites only the
 * text views whose mask they hit; invalidateAll uses bit 0x8 to force all of them. The three views
 * found by id are only exposed, never written.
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
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;

public class ReceiveTaskInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Only three views are found by id, in slots 6 to 8. Slots 1 to 5 hold the text views that
        // executeBindings writes, and slot 0 is the root, which makes nine slots.
        viewIdMap.put(R.id.modify_btn, 6);
        viewIdMap.put(R.id.wx_payment, 7);
        viewIdMap.put(R.id.alipay_payment, 8);
    }
    @NonNull
    public final TextView tvAlipayPayment;
    @NonNull
    public final TextView tvLogisticId;
    @NonNull
    public final TextView tvPostFee;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView ivModify;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvMobile;
    @NonNull
    public final TextView tvWeight;
    @NonNull
    public final TextView tvWxPayment;

    /**
     * Bit layout: 0x1 means the task object was replaced or reported field 0, 0x2 the weight, 0x4
     * the post fee, and 0x8 a full refresh from invalidateAll. The masks in executeBindings are
     * unions of these bits.
     */
    private long dirtyFlags = -1;
    @Nullable
    private ReceiveTaskInfo taskInfo;

    public ReceiveTaskInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is 1 because one object, the task info in local field 0, is observed
        // for changes.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap);
        this.tvAlipayPayment = (TextView) bindings[8];
        this.tvLogisticId = (TextView) bindings[1];
        // Each view that executeBindings writes, and the root, has its tag cleared once
        // mapBindings has matched it. The views found by id keep theirs.
        this.tvLogisticId.setTag(null);
        this.tvPostFee = (TextView) bindings[5];
        this.tvPostFee.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivModify = (ImageView) bindings[6];
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.tvMobile = (TextView) bindings[3];
        this.tvMobile.setTag(null);
        this.tvWeight = (TextView) bindings[4];
        this.tvWeight.setTag(null);
        this.tvWxPayment = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is set by no field change and lies inside all three masks in executeBindings.
            // The next pass therefore rewrites every text view, even when taskInfo is null.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted. Any other id leaves the binding unchanged and returns
        // false.
        if (2 == variableId) {
            setTaskInfo((com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTaskInfo(@Nullable ReceiveTaskInfo taskInfo) {
        // Registers taskInfo as the object watched in local field 0, so its change reports reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, taskInfo);
        this.taskInfo = taskInfo;
        synchronized (this) {
            // Bit 0x1 lies in all three masks, so a new object refreshes every text view on the
            // next pass.
            dirtyFlags |= 0x1L;
        }
        // Uses the same id 2 that setVariable matches, so listeners on this binding learn that the
        // variable changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed object, the one registered by setTaskInfo.
                return updateDirtyFlags((ReceiveTaskInfo) object, fieldId);
        }
        return false;
    }

    // Field 0 marks everything dirty, field 9 the weight text (0x2), field 6 the post fee text (0x4).
    private boolean updateDirtyFlags(ReceiveTaskInfo object, int fieldId) {
        // Returning true reports the change as relevant. Any field id other than 0, 9 and 6 sets
        // no bit and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == 9) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
                return true;
            }
        }
        else if (fieldId == 6) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String taskInfoMobile = null;
        java.lang.String taskInfoLogisticId = null;
        java.lang.String taskInfoWeightJavaLangObjectNull = null;
        com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo taskInfo = this.taskInfo;
        java.lang.String taskInfoPostFeeJavaLangObjectNull = null;
        java.lang.String taskInfoName = null;

        synchronized (this) {
            // Copying and clearing in one locked step means a bit set while the views are being
            // written survives for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // 0xf is the union of all four bits, so this block runs for any pending change.
        if ((dirtyFlags & 0xfL) != 0) {



                // 0x9 is the new-object bit plus the full-refresh bit. Mobile, name and logistic
                // id have no field bit of their own, so only those two bits cause a reread. With
                // taskInfo null the three strings stay null.
                if ((dirtyFlags & 0x9L) != 0 && taskInfo != null) {
                    // read taskInfo.mobile
                    taskInfoMobile = taskInfo.mobile;
                    // read taskInfo.name
                    taskInfoName = taskInfo.name;
                    // read taskInfo.logisticId
                    taskInfoLogisticId = taskInfo.logisticId;
                }
            // 0xb adds the weight bit 0x2. For example, a weight change alone leaves flags at 0x2,
            // which misses 0x9 and 0xd but hits 0xb, so only tvWeight is rewritten.
            if ((dirtyFlags & 0xbL) != 0) {


                    // read taskInfo.weight
                    double taskInfoWeight = 0.0;
                    // A null task shows as 0.0 rather than leaving the text null.
                    if (taskInfo != null) {
                        taskInfoWeight = taskInfo.getWeight();
                    }


                    // read (taskInfo.weight)
                    taskInfoWeightJavaLangObjectNull = (taskInfoWeight) + "";
            }
            // 0xd adds the post-fee bit 0x4. String concatenation turns the double into text, so
            // 12.5 shows as "12.5" and a null task as "0.0".
            if ((dirtyFlags & 0xdL) != 0) {


                    // read taskInfo.postFee
                    double taskInfoPostFee = 0.0;
                    if (taskInfo != null) {
                        taskInfoPostFee = taskInfo.getPostFee();
                    }


                    // read (taskInfo.postFee)
                    taskInfoPostFeeJavaLangObjectNull = (taskInfoPostFee) + "";
            }
        }
        // Each view is written under the same mask that computed its value, so a string is written
        // only in a pass that computed it.
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLogisticId, taskInfoLogisticId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, taskInfoName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvMobile, taskInfoMobile);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvPostFee, taskInfoPostFeeJavaLangObjectNull);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvWeight, taskInfoWeightJavaLangObjectNull);
        }
    }
}
