/*
 * Finds five text views and the root once, in the constructor, and exposes all six as fields.
 * Unlike the other bindings here, it keeps the root public. Slots come from the static id map, and
 * each slot is cast to the type of its field. The flag field only shows whether the scheduled
 * binding pass has run, because no data is bound.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the map_address_list_item layout. It declares no variables.
 */
public class OrderItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView distanceTv;
    @NonNull
    public final TextView itemAcceptMan;
    @NonNull
    public final TextView itemAddress;
    @NonNull
    public final TextView itemBill;
    @NonNull
    public final TextView itemPhone;
    /**
     * Public, so holders can reach the root row directly, for example to attach a click listener;
     * it comes from slot 0.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * All bits are set at first; it becomes 1 in the constructor's invalidateAll and 0 after
     * executeBindings.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Ids take slots 1 to 5 in put order. With the root at slot 0, mapBindings is asked for 6.
        viewIdMap.put(R.id.itemBill, 1);
        viewIdMap.put(R.id.distanceTv, 2);
        viewIdMap.put(R.id.itemAcceptMan, 3);
        viewIdMap.put(R.id.itemPhone, 4);
        viewIdMap.put(R.id.itemAddress, 5);
    }

    public OrderItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Every slot from 1 to 5 is cast to TextView, so a view of any other type at one of these
        // ids makes the cast throw.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.distanceTv = (TextView) bindings[2];
        this.itemAcceptMan = (TextView) bindings[3];
        this.itemAddress = (TextView) bindings[5];
        this.itemBill = (TextView) bindings[1];
        this.itemPhone = (TextView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings read, so that setRootTag can keep this binding on the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        // Schedules the binding pass for the next frame.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first pass, and after each later
            // invalidateAll.
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // No variable drives these texts, so clearing the flag ends the pass.
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since super got 0 local fields.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores no value and answers true for every id.
        return true;
    }
}
