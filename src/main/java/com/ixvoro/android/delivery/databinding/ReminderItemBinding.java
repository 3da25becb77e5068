/*
 * Caches the views of one layout as typed fields: two images, several text views and two nested
 * containers, all found in one mapBindings pass through the static id table. There are no binding
 * variables or expressions, so callers set text and visibility on the fields directly. The dirty
 * flag only marks that a rebind was requested, and executeBindings clears it; all three flag
 * methods lock on this object.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class ReminderItemBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Pairs each view id with its slot: nine ids fill slots 1 to 9, and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set at first; the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final ImageView checkBox;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView leftText;
    @NonNull
    public final TextView numberText;
    @NonNull
    public final TextView reminderText;
    @NonNull
    public final TextView rightText;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final LinearLayout reminderLayout;

    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkBox, 1);
        sViewsWithIds.put(R.id.tvNumber, 2);
        sViewsWithIds.put(R.id.tvText, 3);
        sViewsWithIds.put(R.id.vReminder, 4);
        sViewsWithIds.put(R.id.tvReminder, 5);
        sViewsWithIds.put(R.id.vAction, 6);
        sViewsWithIds.put(R.id.tvLeft, 7);
        sViewsWithIds.put(R.id.tvRight, 8);
        sViewsWithIds.put(R.id.ivArrow, 9);
    }

    public ReminderItemBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        // 10 is the root slot plus the nine table ids. For example, R.id.tvReminder maps to 5, so
        // reminderText is cast from bindings[5].
        Object[] bindings = mapBindings(dataBindingComponent, root, 10, includedLayouts, sViewsWithIds);
        this.checkBox = (ImageView)bindings[1];
        this.arrowImage = (ImageView)bindings[9];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's tag after mapBindings has used it.
        this.rootLayout.setTag((Object) null);
        this.leftText = (TextView)bindings[7];
        this.numberText = (TextView)bindings[2];
        this.reminderText = (TextView)bindings[5];
        this.rightText = (TextView)bindings[8];
        this.contentText = (TextView)bindings[3];
        this.actionLayout = (LinearLayout)bindings[6];
        this.reminderLayout = (LinearLayout)bindings[4];
        // Attaches this binding to the root view so it can be looked up later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flag with 1 under the same lock that hasPendingBindings and
                // executeBindings use.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a requested pass has not run yet.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Nothing is stored; every id is accepted.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and zeroing under one lock makes the check-and-clear atomic with respect to
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered 0 observed fields, so no case applies and the result is always
        // false.
        switch (localFieldId) {
        }
        return false;
    }
}
