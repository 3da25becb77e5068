/*
 * Binds a small layout with a title, one EditText, a tip line and two more text views, found once
 * through mapBindings and the static id table. Field names and ids differ at the ends, so the slot
 * numbers tie them together. No variables are declared; the synchronized dirty flag only records a
 * pending rebind, which executeBindings clears.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class WeightInputDialogBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Five ids fill slots 1 to 5, and the root takes slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 until the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final EditText etWeight;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * A TextView rather than a Button, read from the R.id.tvCancel slot.
     */
    @NonNull
    public final TextView btnCancel;
    /**
     * Read from slot 5, which belongs to R.id.tvOk.
     */
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final TextView tvTip;
    @NonNull
    public final TextView tvTitle;

    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.etWeight, 2);
        sViewsWithIds.put(R.id.tvTip, 3);
        sViewsWithIds.put(R.id.tvCancel, 4);
        sViewsWithIds.put(R.id.tvOk, 5);
    }

    public WeightInputDialogBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        // Size 6 is the root plus five ids; slot 2, for example, holds the R.id.etWeight view.
        Object[] bindings = mapBindings(dataBindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.etWeight = (EditText)bindings[2];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root tag after mapBindings has used it.
        this.rootLayout.setTag((Object) null);
        this.btnCancel = (TextView)bindings[4];
        this.btnConfirm = (TextView)bindings[5];
        this.tvTip = (TextView)bindings[3];
        this.tvTitle = (TextView)bindings[1];
        // Records this binding on the root so it can be fetched again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with a single 1.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Ignores the value and accepts any id.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing under the lock is the only effect, since nothing is bound.
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so false is always returned.
        switch (localFieldId) {
        }
        return false;
    }
}
