/*
 * Binds a LinearLayout-rooted layout made of a count label, a RecyclerView, state, name and
 * description input rows, and delete and save buttons, and exposes each as a field. The static
 * viewIds table gives mapBindings a slot for every id. The constructor casts slots 1 to 15 into
 * fields and takes slot 0 as the root. The dirty flag is guarded by the instance lock and only
 * records whether a rebind is pending, since there are no variables or observed fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CountListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * -1 sets all bits, so hasPendingBindings is true from creation.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView countText;
    @NonNull
    public final Button deleteBtn;
    @NonNull
    public final EditText etDes;
    @NonNull
    public final EditText etName;
    @NonNull
    public final EditText etState;
    @NonNull
    public final ImageView ivDes;
    @NonNull
    public final ImageView ivName;
    @NonNull
    public final ImageView ivState;
    /**
     * Private; outside code gets the root through getRoot().
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button saveBtn;
    @NonNull
    public final TextView tvDes;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvState;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final LinearLayout stateLayout;

    public CountListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Passing 0 declares that no local fields are observed.
        super(bindingComponent, root, 0);
        // 16 slots: index 0 for the root and 15 mapped ids, the highest being saveBtn at 15.
        Object[] bindings = mapBindings(bindingComponent, root, 16, includedLayouts, viewIds);
        this.countText = (TextView)bindings[1];
        this.deleteBtn = (Button)bindings[14];
        this.etDes = (EditText)bindings[12];
        this.etName = (EditText)bindings[9];
        this.etState = (EditText)bindings[5];
        this.ivDes = (ImageView)bindings[13];
        this.ivName = (ImageView)bindings[10];
        this.ivState = (ImageView)bindings[6];
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        // The RecyclerView is only referenced; this binding sets no adapter or layout manager on
        // it.
        this.recyclerView = (RecyclerView)bindings[2];
        this.saveBtn = (Button)bindings[15];
        this.tvDes = (TextView)bindings[11];
        this.tvName = (TextView)bindings[8];
        this.tvState = (TextView)bindings[4];
        // Slot 7 comes from R.id.vName, and slot 3 on the next line from R.id.vState.
        this.nameLayout = (LinearLayout)bindings[7];
        this.stateLayout = (LinearLayout)bindings[3];
        // Lets the binding be retrieved later from its root view.
        this.setRootTag(root);
        // First invalidation sets the flag to 1 and requests a rebind.
        this.invalidateAll();
    }

    static {
        // Slots must agree with the constructor's casts; if they don't, a cast fails during
        // construction.
        viewIds.put(com.ixvoro.android.delivery.R.id.countText, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.recyclerView, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.vState, 3);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvState, 4);
        viewIds.put(com.ixvoro.android.delivery.R.id.etState, 5);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivState, 6);
        viewIds.put(com.ixvoro.android.delivery.R.id.vName, 7);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvName, 8);
        viewIds.put(com.ixvoro.android.delivery.R.id.etName, 9);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivName, 10);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDes, 11);
        viewIds.put(com.ixvoro.android.delivery.R.id.etDes, 12);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivDes, 13);
        viewIds.put(com.ixvoro.android.delivery.R.id.deleteBtn, 14);
        viewIds.put(com.ixvoro.android.delivery.R.id.saveBtn, 15);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Setting the flag takes the same lock as the read in hasPendingBindings and the reset
            // in executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is reported as handled, and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never signals a change, because the constructor registered zero observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reset under the lock is the only work. The copied flags are not used to update views.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
