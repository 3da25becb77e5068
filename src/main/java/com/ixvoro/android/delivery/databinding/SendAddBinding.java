/*
 * Exposes the input fields, labels, finish text and add button of an inflated form as typed
 * fields. A static id table tells mapBindings which slot each view lands in, and the constructor
 * casts the slots into fields. A dirty flag, held under the binding's lock, is the only mutable
 * state. invalidateAll raises it and asks for a rebind, and executeBindings lowers it without
 * writing any view.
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

/**
 * Gives typed access to the views of the send_add layout. It declares no variables.
 */
public class SendAddBinding extends ViewDataBinding {
    @NonNull
    public final Button addBtn;
    @NonNull
    public final EditText etNumber;
    @NonNull
    public final EditText etSite;
    @NonNull
    public final EditText etWeight;
    @NonNull
    public final TextView finish;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvSite;
    @NonNull
    public final TextView tvSiteName;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Starts at -1, so hasPendingBindings is true even before invalidateAll sets it to 1.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slots 1 to 8 hold one id each. Each id must appear once, because a second put with the
        // same key replaces the first.
        viewIdMap.put(R.id.finish, 1);
        viewIdMap.put(R.id.tvNumber, 2);
        viewIdMap.put(R.id.etNumber, 3);
        viewIdMap.put(R.id.etWeight, 4);
        viewIdMap.put(R.id.tvSite, 5);
        viewIdMap.put(R.id.etSite, 6);
        viewIdMap.put(R.id.tvSiteName, 7);
        viewIdMap.put(R.id.addBtn, 8);
    }

    public SendAddBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 9 is the highest slot, 8, plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap);
        // These indices match the table above. finish at slot 1 is cast to TextView, so it must be
        // one in the layout.
        this.addBtn = (Button) bindings[8];
        this.etNumber = (EditText) bindings[3];
        this.etSite = (EditText) bindings[6];
        this.etWeight = (EditText) bindings[4];
        this.finish = (TextView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, before setRootTag stores this binding.
        this.rootLayout.setTag(null);
        this.tvNumber = (TextView) bindings[2];
        this.tvSite = (TextView) bindings[5];
        this.tvSiteName = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always true, and no variable is kept.
        return true;
    }
}
