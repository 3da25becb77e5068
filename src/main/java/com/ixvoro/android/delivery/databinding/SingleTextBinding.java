/*
 * Binds a layout whose root view is itself a TextView. The only slot is the root, and the public
 * textView field is the whole layout. With no inner ids to look up, sparseIds stays null.
 * Construction clears the root's tag, attaches this binding and marks it dirty for executeBindings
 * to clear under a lock on this instance.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public class SingleTextBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final TextView textView;
    /**
     * -1 keeps the binding pending until the first executeBindings.
     */
    private long dirtyFlags = -1;

    public SingleTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A count of 1 with a null sparseIds means mapBindings fills only slot 0, the root.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, sparseIds);
        this.textView = (TextView) bindings[0];
        // textView is the root, so this clear and the setRootTag call below both act on the same
        // view.
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    static {
        includes = null;
        // Left null because the layout has no child ids to map.
        sparseIds = null;
    }
}
