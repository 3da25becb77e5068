/*
 * Binding for a dispatcher assignment form: bill-code and dispatcher number inputs with their
 * labels, a current-dispatcher label, a finish label and an add button. The constructor maps eight
 * views plus the root in one call. The layout has no variables, so the class keeps only a
 * lock-guarded dirty flag.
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

public class DispatcherBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final Button addButton;
    @NonNull
    public final EditText dispatcherInput;
    @NonNull
    public final EditText billCodeInput;
    @NonNull
    public final TextView billCodeLabel;
    @NonNull
    public final TextView currentDispatcherLabel;
    @NonNull
    public final TextView dispatcherLabel;
    @NonNull
    public final TextView dispatcherNameLabel;
    @NonNull
    public final TextView finishLabel;
    @NonNull
    private final LinearLayout root;
    /**
     * -1 makes the binding pending from creation.
     */
    private long dirtyFlags = -1l;

    public DispatcherBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 9 is eight views plus the root; bindings[5] comes from R.id.etDispatcherNumber and
        // becomes dispatcherInput.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIds);
        this.addButton = (Button) bindings[8];
        this.dispatcherInput = (EditText) bindings[5];
        this.billCodeInput = (EditText) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // Cleared so the following setRootTag can store this binding on the root.
        this.root.setTag(null);
        this.billCodeLabel = (TextView) bindings[2];
        this.currentDispatcherLabel = (TextView) bindings[7];
        this.dispatcherLabel = (TextView) bindings[4];
        this.dispatcherNameLabel = (TextView) bindings[6];
        this.finishLabel = (TextView) bindings[1];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the lowest bit; any non-zero value counts as pending.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the lock shared with invalidateAll and executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id without storing anything.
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
            // Reading and zeroing in one synchronized block keeps an invalidation from being lost
            // between the read and the reset.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tvFinish, 1);
        viewIds.put(R.id.tvBillCode, 2);
        viewIds.put(R.id.etBillCode, 3);
        viewIds.put(R.id.tvDispatcher, 4);
        viewIds.put(R.id.etDispatcherNumber, 5);
        viewIds.put(R.id.tvDispatcherName, 6);
        viewIds.put(R.id.tvCurrentDispatcher, 7);
        viewIds.put(R.id.btnAdd, 8);
    }
}
