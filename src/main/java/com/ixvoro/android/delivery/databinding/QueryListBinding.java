/*
 * Binding for a query screen with start and end time inputs, a query button, three count labels
 * and a RecyclerView. The constructor fetches the seven views and the root into final fields. The
 * layout defines no variables, so rebinding amounts to setting and clearing a dirty flag.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class QueryListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final Button queryButton;
    @NonNull
    public final EditText endTimeInput;
    @NonNull
    public final EditText startTimeInput;
    @NonNull
    public final TextView enterLabel;
    @NonNull
    public final TextView receiveLabel;
    @NonNull
    public final TextView signLabel;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout root;
    /**
     * Starts fully set, so the first frame is considered pending.
     */
    private long dirtyFlags = -1l;

    public QueryListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root at 0 plus seven ids; for example R.id.tvEnter at 5 becomes enterLabel.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIds);
        this.queryButton = (Button) bindings[3];
        this.endTimeInput = (EditText) bindings[2];
        this.startTimeInput = (EditText) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // The root tag is cleared before setRootTag attaches this binding.
        this.root.setTag(null);
        this.recyclerView = (RecyclerView) bindings[7];
        this.enterLabel = (TextView) bindings[5];
        this.receiveLabel = (TextView) bindings[4];
        this.signLabel = (TextView) bindings[6];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Leaves bit 0x1 set and requests a rebind pass.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true whenever any flag bit is set.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports success for any id without keeping the object.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never forces a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The flags go to zero here, which ends the pending state.
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.etStartTime, 1);
        viewIds.put(R.id.etEndTime, 2);
        viewIds.put(R.id.btnQuery, 3);
        viewIds.put(R.id.tvReceive, 4);
        viewIds.put(R.id.tvEnter, 5);
        viewIds.put(R.id.tvSign, 6);
        viewIds.put(R.id.recyclerView, 7);
    }
}
