/*
 * Maps the eighteen identified views of one layout, plus its root, into typed fields. mapBindings
 * walks the tree from the root and drops each view whose id appears in viewIdMap into that id's
 * slot. The constructor then casts the slots into buttons, edit fields, labels and containers.
 * Nothing is bound from data: the dirty flag only records that a rebind was requested, and
 * executeBindings resets it. Callers read and write these views directly through the public
 * fields.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class ArriveEditBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final LinearLayout billCodeView;
    private long dirtyFlags = -1;
    public final Button deleteButton;
    public final TextView detailLabelText;
    public final TextView labelText;
    public final TextView labelValueText;
    public final TextView leftText;
    public final LinearLayout labelView;
    public final TextView messageText;
    public final EditText numberEdit;
    public final TextView numberText;
    public final TextView rightText;
    private final RelativeLayout rootLayout;
    public final Button saveButton;
    public final EditText siteEdit;
    public final TextView siteNameText;
    public final TextView siteText;
    public final LinearLayout siteView;
    public final EditText weightEdit;
    public final LinearLayout weightView;

    static {
        // The slot stored here must equal the index the constructor reads. For example,
        // R.id.vBillCode is stored at 1 and read back as bindings[1] into billCodeView, so
        // changing only one side puts the wrong view in a field or fails a cast.
        viewIdMap.put(R.id.vBillCode, 1);
        viewIdMap.put(R.id.tvNumber, 2);
        viewIdMap.put(R.id.etNumber, 3);
        viewIdMap.put(R.id.tvLabel, 4);
        viewIdMap.put(R.id.tvDetailLabel, 5);
        viewIdMap.put(R.id.vWeight, 6);
        viewIdMap.put(R.id.etWeight, 7);
        viewIdMap.put(R.id.vSite, 8);
        viewIdMap.put(R.id.tvSite, 9);
        viewIdMap.put(R.id.etSite, 10);
        viewIdMap.put(R.id.tvSiteName, 11);
        viewIdMap.put(R.id.vLabel, 12);
        viewIdMap.put(R.id.tvLabelText, 13);
        viewIdMap.put(R.id.tvMessage, 14);
        viewIdMap.put(R.id.tvLeft, 15);
        viewIdMap.put(R.id.tvRight, 16);
        viewIdMap.put(R.id.deleteBtn, 17);
        viewIdMap.put(R.id.saveBtn, 18);
    }

    public ArriveEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 19 is one more than the highest slot, 18. A slot whose id is not found in the tree stays
        // null, so the matching field is null rather than an error.
        Object[] bindings = mapBindings(bindingComponent, root, 19, includedLayouts, viewIdMap);
        this.deleteButton = (Button) bindings[17];
        this.numberEdit = (EditText) bindings[3];
        this.siteEdit = (EditText) bindings[10];
        this.weightEdit = (EditText) bindings[7];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root is cast but used only here, to clear the plain tag that mapBindings consumed;
        // setRootTag then attaches this binding to the root view.
        this.rootLayout.setTag(null);
        this.saveButton = (Button) bindings[18];
        this.detailLabelText = (TextView) bindings[5];
        this.labelText = (TextView) bindings[4];
        this.labelValueText = (TextView) bindings[13];
        this.leftText = (TextView) bindings[15];
        this.messageText = (TextView) bindings[14];
        this.numberText = (TextView) bindings[2];
        this.rightText = (TextView) bindings[16];
        this.siteText = (TextView) bindings[9];
        this.siteNameText = (TextView) bindings[11];
        this.billCodeView = (LinearLayout) bindings[1];
        this.labelView = (LinearLayout) bindings[12];
        this.siteView = (LinearLayout) bindings[8];
        this.weightView = (LinearLayout) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag under the binding's lock, so a concurrent executeBindings cannot interleave
     * its read-and-clear with this write. It then asks the base class to schedule executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
            if (flags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
