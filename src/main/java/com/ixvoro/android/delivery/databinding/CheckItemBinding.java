/*
 * Keeps field references to the views of one row layout rooted in a LinearLayout: a check image,
 * number, kind, status and text labels, an image and an arrow. mapBindings fills eight slots using
 * viewIds, and the constructor casts each slot to its field. Nothing is bound to the views, so a
 * rebind only clears the dirty flag.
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

public class CheckItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * All bits stay set until the first executeBindings, so a new binding counts as having pending
     * bindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView checkBox;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivImage;
    /**
     * Public in this binding, so holders can reach the root LinearLayout directly as well as
     * through getRoot().
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvKind;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final TextView tvText;

    public CheckItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0 plus the seven ids numbered 1 to 7 in the static block.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIds);
        this.checkBox = (ImageView)bindings[1];
        this.ivArrow = (ImageView)bindings[7];
        this.ivImage = (ImageView)bindings[6];
        this.rootLayout = (LinearLayout)bindings[0];
        // Removes the mapping tag from the root once the view has been found.
        this.rootLayout.setTag((Object)null);
        this.tvKind = (TextView)bindings[3];
        this.tvNumber = (TextView)bindings[2];
        this.tvStatus = (TextView)bindings[4];
        this.tvText = (TextView)bindings[5];
        // Stores this binding on the root view so it can be looked up from that view later.
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        // Slot numbers must match the constructor's casts. Here ivImage is slot 6 and ivArrow slot
        // 7, an order unlike that of the field declarations.
        viewIds.put(com.ixvoro.android.delivery.R.id.checkBox, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvNumber, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvKind, 3);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvStatus, 4);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvText, 5);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivImage, 6);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivArrow, 7);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the single flag bit under the lock that hasPendingBindings and executeBindings
            // also take.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id without keeping it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and resets the flags under the lock. The copy goes unused, so no view is updated.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
