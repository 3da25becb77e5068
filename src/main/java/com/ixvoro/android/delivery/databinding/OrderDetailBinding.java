/*
 * Holds an order detail screen's views: nine TextViews, a bottom LinearLayout, and sign and
 * problem Buttons, with a RelativeLayout as the root. The constructor casts the thirteen slots
 * from mapBindings into final fields, pairing each one by slot index rather than by name. A
 * lock-guarded dirty flag tracks pending rebinds, and no value is written to any view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class OrderDetailBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        // Each id's slot decides which field gets its view: orderCodeTv at 1 becomes orderIdText,
        // keepPriceBillTv at 6 becomes insureValueText, otherMessageTv at 7 becomes distanceText,
        // and noteMessageTv at 8 becomes remarkText.
        viewIdIndex.put(R.id.orderCodeTv, 1);
        viewIdIndex.put(R.id.billCodeTv, 2);
        viewIdIndex.put(R.id.userNameTv, 3);
        viewIdIndex.put(R.id.userPhoneTv, 4);
        viewIdIndex.put(R.id.addressTv, 5);
        viewIdIndex.put(R.id.keepPriceBillTv, 6);
        viewIdIndex.put(R.id.otherMessageTv, 7);
        viewIdIndex.put(R.id.noteMessageTv, 8);
        // checkBill at slot 9 is cast to TextView and stored as billTraceView.
        viewIdIndex.put(R.id.checkBill, 9);
        viewIdIndex.put(R.id.bottomView, 10);
        viewIdIndex.put(R.id.btnSign, 11);
        viewIdIndex.put(R.id.btnProblem, 12);
    }

    // views
    @NonNull
    public final TextView addressText;
    @NonNull
    public final TextView billCodeText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final Button btnProblem;
    @NonNull
    public final Button btnSign;
    @NonNull
    public final TextView billTraceView;
    @NonNull
    public final TextView insureValueText;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView remarkText;
    @NonNull
    public final TextView orderIdText;
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final TextView acceptManText;
    @NonNull
    public final TextView acceptMobileText;

    private long dirtyFlags = -1;

    public OrderDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root at 0 and twelve mapped ids at 1 to 12.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIdIndex);
        this.addressText = (TextView) bindings[5];
        this.billCodeText = (TextView) bindings[2];
        this.bottomLayout = (LinearLayout) bindings[10];
        this.btnProblem = (Button) bindings[12];
        this.btnSign = (Button) bindings[11];
        this.billTraceView = (TextView) bindings[9];
        this.insureValueText = (TextView) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.remarkText = (TextView) bindings[8];
        this.orderIdText = (TextView) bindings[1];
        // Slot 7 comes from otherMessageTv, so renaming a field or an id must keep this pairing
        // intact.
        this.distanceText = (TextView) bindings[7];
        this.acceptManText = (TextView) bindings[3];
        this.acceptMobileText = (TextView) bindings[4];
        setRootTag(root);
        // Leaves the flag at 1, so the first rebind runs after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, whether it is the initial -1 or the 1 set by
            // invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for every id without storing anything.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // After this reset, only invalidateAll can make a rebind pending again.
            this.dirtyFlags = 0;
        }
    }
}
