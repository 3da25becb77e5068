/*
 * Gives typed access to a RelativeLayout root holding two ImageViews, ivBack and ivCancel, and a
 * Button, btnOpen. The constructor fills four slots in one mapBindings pass. It then clears the
 * root's tag, attaches itself to the root and marks itself dirty. pendingFlags, under the object's
 * lock, is the only state, and nothing is bound to data.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvoro.android.delivery.R;

public class OpenCancelBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    public final Button btnOpen;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivCancel;
    private long pendingFlags = -1L;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slots follow the order of the puts: ivBack is 1, btnOpen is 2 and ivCancel is 3; slot 0
        // is the root.
        viewIdMap.put(R.id.ivBack, 1);
        viewIdMap.put(R.id.btnOpen, 2);
        viewIdMap.put(R.id.ivCancel, 3);
    }

    public OpenCancelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 4 must be greater than the highest slot, which is 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.btnOpen = (Button) bindings[2];
        this.ivBack = (ImageView) bindings[1];
        this.ivCancel = (ImageView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            // The flags are read and cleared together under the lock, so an invalidateAll on
            // another thread cannot slip in between the two steps.
            long flag = this.pendingFlags;
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False means a change on an observed field never triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
