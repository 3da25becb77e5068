/*
 * Looks up the views of one inflated layout once and keeps them as typed fields, so callers read
 * the inputs and wire the buttons without repeated view lookups. The constructor has the library's
 * mapBindings walk the view tree. The static id table tells it which numbered slot each view goes
 * in, and the constructor then casts every slot into its field. The layout has no binding
 * variables or expressions, so the dirty flag only records that a rebind was requested, and
 * executeBindings clears it. The flag is read and written under a lock on this object because
 * invalidateAll may be called from any thread while the rebind runs later.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class EditBillBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Maps each layout view id to its slot in the array that mapBindings returns. A view whose id
     * is not listed is not captured. Slot 0 is kept for the root, so the table starts at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit set of pending work. -1 marks everything dirty until the constructor's invalidateAll
     * sets it to 1, and executeBindings resets it to 0.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final Button deleteButton;
    @NonNull
    public final EditText numberInput;
    @NonNull
    public final EditText siteInput;
    @NonNull
    public final EditText weightInput;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView detailLabelText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView labelContentText;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView numberText;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final TextView scanSiteText;
    @NonNull
    public final TextView siteText;
    @NonNull
    public final TextView siteNameText;
    @NonNull
    public final LinearLayout billCodeLayout;
    @NonNull
    public final LinearLayout labelLayout;
    @NonNull
    public final LinearLayout siteLayout;
    @NonNull
    public final LinearLayout weightLayout;


    static {
        includedLayouts = null;
        // Each slot number must match the index the constructor reads. For example, R.id.etNumber
        // goes to slot 3 and numberInput is cast from bindings[3]; a mismatch yields the wrong
        // view or a ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vBillCode, 1);
        sViewsWithIds.put(R.id.tvNumber, 2);
        sViewsWithIds.put(R.id.etNumber, 3);
        sViewsWithIds.put(R.id.tvLabel, 4);
        sViewsWithIds.put(R.id.tvDetailLabel, 5);
        sViewsWithIds.put(R.id.vWeight, 6);
        sViewsWithIds.put(R.id.etWeight, 7);
        sViewsWithIds.put(R.id.vSite, 8);
        sViewsWithIds.put(R.id.tvSite, 9);
        sViewsWithIds.put(R.id.etSite, 10);
        sViewsWithIds.put(R.id.tvSiteName, 11);
        sViewsWithIds.put(R.id.tvScanSite, 12);
        sViewsWithIds.put(R.id.vLabel, 13);
        sViewsWithIds.put(R.id.tvLabelText, 14);
        sViewsWithIds.put(R.id.tvMessage, 15);
        sViewsWithIds.put(R.id.tvLeft, 16);
        sViewsWithIds.put(R.id.tvRight, 17);
        sViewsWithIds.put(R.id.deleteBtn, 18);
        sViewsWithIds.put(R.id.saveBtn, 19);
    }

    public EditBillBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields this binding watches, which is why
        // onFieldChange has no cases.
        super(dataBindingComponent, root, 0);
        // 20 is the array size: the root plus the 19 ids in the table. A slot whose id is absent
        // from the inflated tree stays null.
        Object[] bindings = mapBindings(dataBindingComponent, root, 20, includedLayouts, sViewsWithIds);
        this.deleteButton = (Button)bindings[18];
        this.numberInput = (EditText)bindings[3];
        this.siteInput = (EditText)bindings[10];
        this.weightInput = (EditText)bindings[7];
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the root view's tag once mapBindings has read it.
        this.rootLayout.setTag((Object) null);
        this.saveButton = (Button)bindings[19];
        this.detailLabelText = (TextView)bindings[5];
        this.labelText = (TextView)bindings[4];
        this.labelContentText = (TextView)bindings[14];
        this.leftText = (TextView)bindings[16];
        this.messageText = (TextView)bindings[15];
        this.numberText = (TextView)bindings[2];
        this.rightText = (TextView)bindings[17];
        this.scanSiteText = (TextView)bindings[12];
        this.siteText = (TextView)bindings[9];
        this.siteNameText = (TextView)bindings[11];
        this.billCodeLayout = (LinearLayout)bindings[1];
        this.labelLayout = (LinearLayout)bindings[13];
        this.siteLayout = (LinearLayout)bindings[8];
        this.weightLayout = (LinearLayout)bindings[6];
        // Records this binding on the root view so the library can return it for that view later.
        setRootTag(root);
        // Marks everything dirty and schedules a first pass through executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 1 replaces any bits already set, including the initial -1.
                dirtyFlags = 1;
        }
        // Called outside the lock; this only schedules executeBindings and does not run it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // There are no variables to store, so the argument is ignored and true is returned for
            // every id.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock. With no expressions to apply,
            // clearing the flag is the whole effect, and hasPendingBindings returns false
            // afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every id falls through and false reports no
        // change.
        switch (localFieldId) {
        }
        return false;
    }
}
