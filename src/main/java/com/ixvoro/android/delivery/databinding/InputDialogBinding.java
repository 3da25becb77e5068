/*
 * Exposes the views of an input dialog under a LinearLayout root: a title TextView, an EditText, a
 * RecyclerView and a cancel Button. The static block numbers the four child views 1 to 4 in
 * viewIdMap. The constructor passes that map to mapBindings, gets back a five-slot array with the
 * root at 0, and casts each slot into the matching field. Callers then use the fields directly,
 * and since nothing is bound from data, executeBindings only resets pendingDirty.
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

public class InputDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final EditText etText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    private final LinearLayout rootLayout;

    public InputDialogBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // Five slots hold the root plus the four ids registered in the static block; an id not
        // listed in viewIdMap gets no slot.
        Object[] bindings = mapBindings(dataBindingComponent, root, 5, includedLayouts, viewIdMap);
        // Slot numbers come from the static block; for example, R.id.btnCancel is registered as 4,
        // so bindings[4] is the Button.
        this.btnCancel = (Button)bindings[4];
        this.etText = (EditText)bindings[2];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView)bindings[3];
        this.tvTitle = (TextView)bindings[1];
        this.setRootTag(root);
        // Sets the flag to 1 and schedules a rebind; hasPendingBindings stays true until
        // executeBindings resets the flag to 0.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.pendingDirty = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingDirty != 0L;
        }
    }

    protected void executeBindings() {
        synchronized(this) {
            long localDirty = this.pendingDirty;
            this.pendingDirty = 0L;



        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Accepts every variable id by returning true, but keeps nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tvTitle, 1);
        viewIdMap.put(R.id.etText, 2);
        viewIdMap.put(R.id.recyclerView, 3);
        viewIdMap.put(R.id.btnCancel, 4);
    }
}
