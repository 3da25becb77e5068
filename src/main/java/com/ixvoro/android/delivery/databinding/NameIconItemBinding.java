/*
 * Typed access to one row's ImageView and TextView, with a LinearLayout as the root. mapBindings
 * fills a three-slot array, and the constructor casts each slot into a final field. A dirty flag
 * under the object's lock tracks whether a rebind is pending, and no view value is ever set.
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

public class NameIconItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.icon, 1);
        // The ids icon and name take slots 1 and 2, and the fields iconImage and nameText are read
        // from those indices.
        viewIdIndex.put(R.id.name, 2);
    }

    // views
    @NonNull
    public final ImageView iconImage;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView nameText;

    /**
     * Starting at -1, which is nonzero, keeps hasPendingBindings true even before invalidateAll
     * runs.
     */
    private long dirtyFlags = -1;

    public NameIconItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 3 equals the largest mapped slot, 2, plus one for the root at 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdIndex);
        this.iconImage = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag ties the root view to this binding.
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts every variable id but keeps nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Read and reset happen together under the lock, so a concurrent invalidateAll is
            // either cleared here or left pending.
            this.dirtyFlags = 0;
        }
    }
}
