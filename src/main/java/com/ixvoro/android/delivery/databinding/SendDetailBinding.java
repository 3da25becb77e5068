/*
 * Binds a layout of two buttons, several text views, one container and a divider view, and exposes
 * them as fields after one pass of mapBindings over the root. The static table decides which view
 * lands in which slot, and the constructor casts each slot back to its type, so the two must stay
 * in step. Without variables or expressions, the dirty flag only records a rebind request, which
 * executeBindings clears.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class SendDetailBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Keys are layout ids and values are indices into the bindings array; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 1.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final Button deleteButton;
    @NonNull
    public final Button searchButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView billCodeText;
    @NonNull
    public final TextView siteText;
    @NonNull
    public final TextView stampCodeText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView weightText;
    @NonNull
    public final LinearLayout stampCodeLayout;

    /**
     * Typed as a plain View because slot 3 is cast only to View, so any widget type in the layout
     * fits here.
     */
    @NonNull
    public final View stampCodeDivider;

    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvBillCode, 1);
        sViewsWithIds.put(R.id.btnSearchBill, 2);
        sViewsWithIds.put(R.id.vStampCodeDiv, 3);
        sViewsWithIds.put(R.id.vStampCode, 4);
        sViewsWithIds.put(R.id.tvStampCode, 5);
        sViewsWithIds.put(R.id.tvSite, 6);
        sViewsWithIds.put(R.id.tvWeight, 7);
        sViewsWithIds.put(R.id.tvStatus, 8);
        sViewsWithIds.put(R.id.btnDelete, 9);
    }

    public SendDetailBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        // Size 10 covers the root and nine ids. A slot whose id is missing from the inflated tree
        // stays null.
        Object[] bindings = mapBindings(dataBindingComponent, root, 10, includedLayouts, sViewsWithIds);
        this.deleteButton = (Button)bindings[9];
        this.searchButton = (Button)bindings[2];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root tag that mapBindings has already consumed.
        this.rootLayout.setTag((Object) null);
        this.billCodeText = (TextView)bindings[1];
        this.siteText = (TextView)bindings[6];
        this.stampCodeText = (TextView)bindings[5];
        this.statusText = (TextView)bindings[8];
        this.weightText = (TextView)bindings[7];
        this.stampCodeLayout = (LinearLayout)bindings[4];

        this.stampCodeDivider = (View)bindings[3];
        // Registers this binding on the root so the library can hand it back for that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 1 while holding the lock.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings has run after the last invalidateAll.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Ignores the value and reports success for any id.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is never applied to views, because no expressions exist; only the reset
            // matters.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty because no observable fields were registered in the constructor.
        switch (localFieldId) {
        }
        return false;
    }
}
