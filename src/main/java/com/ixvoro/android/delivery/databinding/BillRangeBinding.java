/*
 * Binding for a bill range screen with two check boxes, inputs for a start bill and a count, and a
 * RecyclerView. It locates those five views and the root once in the constructor. Pending-rebind
 * state is a single long flag word: invalidateAll sets it and executeBindings clears it.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;

public class BillRangeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final CheckBox errorBox;
    @NonNull
    public final EditText billCountInput;
    @NonNull
    public final EditText billStartInput;
    @NonNull
    public final CheckBox newBox;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout root;
    private long dirtyFlags = -1l;

    public BillRangeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the five mapped views plus the root; R.id.etBillCount sits at 4, so bindings[4] is
        // billCountInput.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIds);
        this.errorBox = (CheckBox) bindings[2];
        this.billCountInput = (EditText) bindings[4];
        this.billStartInput = (EditText) bindings[3];
        this.root = (LinearLayout) bindings[0];
        // The tag is cleared so setRootTag can attach this binding to the root view.
        this.root.setTag(null);
        this.newBox = (CheckBox) bindings[1];
        this.recyclerView = (RecyclerView) bindings[5];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is non-zero, so the binding reports pending work until the next execution.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flags under the lock, so a value written by invalidateAll on another
            // thread is seen.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing here is what makes hasPendingBindings turn false.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.newBox, 1);
        viewIds.put(R.id.errorBox, 2);
        viewIds.put(R.id.etBillStart, 3);
        viewIds.put(R.id.etBillCount, 4);
        viewIds.put(R.id.recyclerView, 5);
    }
}
