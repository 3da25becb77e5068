/*
 * Binding for a version info layout with a version TextView and a company TextView under a
 * LinearLayout root, resolved once in the constructor. There are no variables, so its bind cycle
 * only sets and clears a dirty flag.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class VersionInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final TextView companyText;
    @NonNull
    public final TextView versionText;
    @NonNull
    private final LinearLayout root;
    /**
     * -1 marks everything dirty at creation.
     */
    private long dirtyFlags = -1l;

    public VersionInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root, versionText at 1 and companyText at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);
        this.root = (LinearLayout) bindings[0];
        // Clearing the tag first lets setRootTag place this binding on the root.
        this.root.setTag(null);
        this.companyText = (TextView) bindings[2];
        this.versionText = (TextView) bindings[1];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Leaves a single dirty bit and requests execution.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the lock shared with executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // All ids report success, and the value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing here ends the pending state.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tvVersion, 1);
        viewIds.put(R.id.tvCompany, 2);
    }
}
