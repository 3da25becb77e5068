/*
 * Binding for a dispatch detail layout. It holds bill-code and dispatcher labels, a dispatcher
 * number input, a tag box with its label, a message label, and intercept, delete and save buttons.
 * The constructor resolves all twelve mapped views plus the root into final fields with one
 * mapBindings call. The layout declares no variables, so binding work is limited to raising and
 * clearing a dirty flag under the object lock.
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
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class DispatchDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final Button interceptButton;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final LinearLayout tagBox;
    @NonNull
    public final TextView currentDispatcherLabel;
    @NonNull
    public final TextView billCodeLabel;
    @NonNull
    public final TextView billCodeTitle;
    @NonNull
    public final TextView dispatcherLabel;
    @NonNull
    public final TextView dispatcherNameLabel;
    @NonNull
    public final TextView messageLabel;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView tagLabel;
    @NonNull
    public final EditText dispatcherInput;
    @NonNull
    private final LinearLayout root;
    /**
     * All bits stay set until the first executeBindings, so the initial pass is treated as
     * pending.
     */
    private long dirtyFlags = -1l;

    public DispatchDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 slots: the root plus twelve views. R.id.tvBillCodeLabel at 1 becomes billCodeTitle,
        // while R.id.tvBillCode at 2 becomes billCodeLabel. Field names therefore follow the casts
        // here, not the id names.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIds);
        this.interceptButton = (Button) bindings[10];
        this.deleteButton = (Button) bindings[11];
        this.tagBox = (LinearLayout) bindings[7];
        this.root = (LinearLayout) bindings[0];
        // The root tag is reset before setRootTag claims the root for this binding.
        this.root.setTag(null);
        this.currentDispatcherLabel = (TextView) bindings[6];
        this.billCodeLabel = (TextView) bindings[2];
        this.billCodeTitle = (TextView) bindings[1];
        this.dispatcherLabel = (TextView) bindings[3];
        this.dispatcherNameLabel = (TextView) bindings[5];
        this.messageLabel = (TextView) bindings[9];
        this.saveButton = (Button) bindings[12];
        this.tagLabel = (TextView) bindings[8];
        this.dispatcherInput = (EditText) bindings[4];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks a rebind as needed and asks the base class to schedule it.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero flags mean a rebind is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and drops the argument.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and zeroes the flags under the lock shared with invalidateAll. The copy is
            // not read again, because no expressions exist.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tvBillCodeLabel, 1);
        viewIds.put(R.id.tvBillCode, 2);
        viewIds.put(R.id.tvDispatcher, 3);
        viewIds.put(R.id.etDispatcherNumber, 4);
        viewIds.put(R.id.tvDispatcherName, 5);
        viewIds.put(R.id.tvCurrentDispatcher, 6);
        viewIds.put(R.id.llTagBox, 7);
        viewIds.put(R.id.tvTag, 8);
        viewIds.put(R.id.tvMessage, 9);
        viewIds.put(R.id.btnIntercept, 10);
        viewIds.put(R.id.btnDelete, 11);
        viewIds.put(R.id.btnSave, 12);
    }
}
