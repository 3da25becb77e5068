/*
 * Binds one waybill row's views into final fields: the RelativeLayout root, two LinearLayouts, an
 * ImageView and twelve TextViews. The root is kept as a public field, so callers can reach it
 * directly. The constructor casts the sixteen slots that mapBindings returns, pairing each by
 * index. A lock-guarded dirty flag tracks pending rebinds, and no value is bound into any view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class WaybillItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        // itemChoice at slot 1 is held as the LinearLayout choiceLayout.
        viewIdIndex.put(R.id.itemChoice, 1);
        viewIdIndex.put(R.id.topView, 2);
        viewIdIndex.put(R.id.itemBill, 3);
        viewIdIndex.put(R.id.timeNoticeTv, 4);
        viewIdIndex.put(R.id.timeTv, 5);
        viewIdIndex.put(R.id.locationDistance, 6);
        viewIdIndex.put(R.id.itemAcceptMan, 7);
        viewIdIndex.put(R.id.itemAddress, 8);
        // The tip ids take slots 9 to 14 in this order; DirectDisTip keeps its capital D, and its
        // field is directDisTipText.
        viewIdIndex.put(R.id.DirectDisTip, 9);
        viewIdIndex.put(R.id.insureValueTip, 10);
        viewIdIndex.put(R.id.protocolTip, 11);
        viewIdIndex.put(R.id.otherTip, 12);
        viewIdIndex.put(R.id.codTip, 13);
        viewIdIndex.put(R.id.paidTip, 14);
        // ivCall takes the last slot, 15, so the array size must be 16.
        viewIdIndex.put(R.id.ivCall, 15);
    }

    // views
    @NonNull
    public final TextView directDisTipText;
    @NonNull
    public final TextView codTipText;
    @NonNull
    public final TextView insureValueTipText;
    @NonNull
    public final TextView acceptManText;
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView billText;
    @NonNull
    public final LinearLayout choiceLayout;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ImageView callIcon;
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final TextView otherTipText;
    @NonNull
    public final TextView paidTipText;
    @NonNull
    public final TextView protocolTipText;
    @NonNull
    public final TextView timeNoticeText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final LinearLayout topLayout;

    private long dirtyFlags = -1;

    public WaybillItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Sixteen slots: the root at 0 plus fifteen mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, includedLayouts, viewIdIndex);
        this.directDisTipText = (TextView) bindings[9];
        this.codTipText = (TextView) bindings[13];
        this.insureValueTipText = (TextView) bindings[10];
        this.acceptManText = (TextView) bindings[7];
        this.addressText = (TextView) bindings[8];
        this.billText = (TextView) bindings[3];
        this.choiceLayout = (LinearLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the public root's plain tag before setRootTag ties the root to this binding.
        this.rootLayout.setTag(null);
        this.callIcon = (ImageView) bindings[15];
        this.distanceText = (TextView) bindings[6];
        this.otherTipText = (TextView) bindings[12];
        this.paidTipText = (TextView) bindings[14];
        this.protocolTipText = (TextView) bindings[11];
        this.timeNoticeText = (TextView) bindings[4];
        this.timeText = (TextView) bindings[5];
        this.topLayout = (LinearLayout) bindings[2];
        setRootTag(root);
        // Leaves one pending bit, so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial -1 with 1; both values count as pending.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                // Reads the flag under the same lock that invalidateAll and executeBindings use.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for every id and value, including null, without storing anything.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields means no change ever reaches a rebind through this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Resetting to 0 is the whole effect of a rebind, since no view is touched.
            this.dirtyFlags = 0;
        }
    }
}
