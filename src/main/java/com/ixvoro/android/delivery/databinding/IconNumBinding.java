/*
 * Gives typed access to a three-view layout: a LinearLayout root, an ImageView and a TextView.
 * mapBindings fills three slots from the two ids in viewIds. The other methods only keep a dirty
 * flag, since nothing is bound to the views.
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

public class IconNumBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * All bits set, so a new binding reports pending bindings.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView iconBackColorImage;
    @NonNull
    public final TextView textNum;

    public IconNumBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, R.id.icon_back_color at 1 and R.id.text_num at 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's mapping tag after it has been found.
        this.rootLayout.setTag((Object)null);
        this.iconBackColorImage = (ImageView)bindings[1];
        this.textNum = (TextView)bindings[2];
        // Stores this binding on the root so it can be recovered from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        viewIds.put(com.ixvoro.android.delivery.R.id.icon_back_color, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.text_num, 2);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only flag used, written under the shared instance lock.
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
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flag under the lock. No view is written, so the only effect is that
        // hasPendingBindings becomes false.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
