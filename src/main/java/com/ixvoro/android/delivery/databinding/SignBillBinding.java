/*
 * Gives field access to the views of a LinearLayout-rooted layout: a bill code text with a search
 * button, stamp code and sign state rows each with a divider, signer, description and status
 * texts, an image and a delete button. The static block gives 13 ids their slots. mapBindings
 * fills a 14-slot array whose slot 0 is the root, and the constructor casts each slot. Since no
 * variables or observed fields exist, the flag methods only mark, test and clear a pending rebind.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignBillBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * -1 makes a new binding report pending bindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button btnDelete;
    @NonNull
    public final Button btnSearchBill;
    @NonNull
    public final ImageView imageView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvBillCode;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvSignMan;
    @NonNull
    public final TextView tvSignState;
    @NonNull
    public final TextView tvStampCode;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final LinearLayout stampCodeLayout;
    @NonNull
    public final View stampCodeDivider;
    @NonNull
    public final LinearLayout stateLayout;
    /**
     * Held as a plain View, cast from slot 6.
     */
    @NonNull
    public final View stateDivider;

    public SignBillBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 slots: the root at 0 and 13 ids. btnDelete at 13 is the highest and sets the size.
        Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIds);
        this.btnDelete = (Button)bindings[13];
        this.btnSearchBill = (Button)bindings[2];
        this.imageView = (ImageView)bindings[12];
        this.rootLayout = (LinearLayout)bindings[0];
        // Removes the tag that marked the root while mapping.
        this.rootLayout.setTag((Object)null);
        this.tvBillCode = (TextView)bindings[1];
        this.tvDescription = (TextView)bindings[10];
        this.tvSignMan = (TextView)bindings[9];
        this.tvSignState = (TextView)bindings[8];
        this.tvStampCode = (TextView)bindings[5];
        this.tvStatus = (TextView)bindings[11];
        // Slot 4 comes from R.id.vStampCode and slot 3 from R.id.vStampCodeDiv. Likewise, slot 7
        // below is R.id.vState and slot 6 is R.id.vStateDiv.
        this.stampCodeLayout = (LinearLayout)bindings[4];
        this.stampCodeDivider = (View)bindings[3];
        this.stateLayout = (LinearLayout)bindings[7];
        this.stateDivider = (View)bindings[6];
        // Stores this binding on the root view for later retrieval.
        this.setRootTag(root);
        // Sets the dirty flag and requests the first rebind.
        this.invalidateAll();
    }

    static {
        // Every slot number must equal the index cast in the constructor. imageView at 12 and
        // btnDelete at 13 follow the status text at 11.
        viewIds.put(com.ixvoro.android.delivery.R.id.tvBillCode, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.btnSearchBill, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.vStampCodeDiv, 3);
        viewIds.put(com.ixvoro.android.delivery.R.id.vStampCode, 4);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvStampCode, 5);
        viewIds.put(com.ixvoro.android.delivery.R.id.vStateDiv, 6);
        viewIds.put(com.ixvoro.android.delivery.R.id.vState, 7);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvSignState, 8);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvSignMan, 9);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDescription, 10);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvStatus, 11);
        viewIds.put(com.ixvoro.android.delivery.R.id.imageView, 12);
        viewIds.put(com.ixvoro.android.delivery.R.id.btnDelete, 13);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag 1 is written under the lock also taken by hasPendingBindings and
            // executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the starting -1, means a rebind is due.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and keeps no value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing was registered for observation, so no change is reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags under the lock. The copy is unused, so no view is touched.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
