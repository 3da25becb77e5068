/*
 * Binds a small LinearLayout-rooted layout of an EditText, a delete button and a text label to
 * fields. mapBindings fills four slots from the three ids in viewIds. The other methods only
 * manage a pending-rebind flag.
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

public class TemplateBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * All bits set, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button btnDelete;
    @NonNull
    public final EditText etTemplate;
    /**
     * Private; reached from outside through getRoot().
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvRegulation;

    public TemplateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and ids 1 to 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIds);
        this.btnDelete = (Button)bindings[2];
        this.etTemplate = (EditText)bindings[1];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's mapping tag.
        this.rootLayout.setTag((Object)null);
        this.tvRegulation = (TextView)bindings[3];
        // Attaches the binding to its root so it can be retrieved from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        // Slots 1 to 3 must match the indices the constructor casts.
        viewIds.put(com.ixvoro.android.delivery.R.id.etTemplate, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.btnDelete, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvRegulation, 3);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the single flag bit under the shared instance lock.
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
        // Accepts any variable id without storing it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock. No view is updated, so only
        // hasPendingBindings changes.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
