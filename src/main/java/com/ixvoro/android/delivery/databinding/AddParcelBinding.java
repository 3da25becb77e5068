/*
 * Gives typed access to the eleven id-bearing views of one layout and to its root. The constructor
 * passes the root view and the static id-to-slot map to mapBindings, casts each slot of the
 * returned array to its field, attaches this binding to the root and marks it dirty. No variable
 * or observed object feeds these views. The dirty-flag cycle therefore only sets one pending bit
 * in invalidateAll and clears it again in executeBindings.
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

public class AddParcelBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tvTitle, 1);
        viewIdMap.put(R.id.finish, 2);
        viewIdMap.put(R.id.tvNumber, 3);
        viewIdMap.put(R.id.etNumber, 4);
        viewIdMap.put(R.id.tvLabel, 5);
        viewIdMap.put(R.id.etWeight, 6);
        viewIdMap.put(R.id.vSite, 7);
        viewIdMap.put(R.id.tvSite, 8);
        viewIdMap.put(R.id.etSite, 9);
        viewIdMap.put(R.id.tvSiteName, 10);
        viewIdMap.put(R.id.addBtn, 11);
    }
    @NonNull
    public final Button addBtn;
    @NonNull
    public final EditText etNumber;
    @NonNull
    public final EditText etSite;
    @NonNull
    public final EditText etWeight;
    @NonNull
    public final TextView tvFinish;
    @NonNull
    public final TextView tvLabel;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvSite;
    @NonNull
    public final TextView tvSiteName;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout vSite;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Starts with every bit set, then the constructor's invalidateAll replaces it with the single
     * bit this binding uses. Any nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1;

    public AddParcelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap);
        // Each cast must match the view type the layout uses at that id. Otherwise the constructor
        // throws ClassCastException.
        this.addBtn = (Button) bindings[11];
        this.etNumber = (EditText) bindings[4];
        this.etSite = (EditText) bindings[9];
        this.etWeight = (EditText) bindings[6];
        this.tvFinish = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has matched it. setRootTag then links this
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.tvLabel = (TextView) bindings[5];
        this.tvNumber = (TextView) bindings[3];
        this.tvSite = (TextView) bindings[8];
        this.tvSiteName = (TextView) bindings[10];
        this.tvTitle = (TextView) bindings[1];
        this.vSite = (LinearLayout) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards the flags, which executeBindings also reads and clears under the same
        // monitor.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction or the last invalidateAll until executeBindings clears
            // the flags.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags in one locked step. Nothing is written to the views
            // afterwards because no value is bound to them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
