/*
 * Gives typed access to the views of one row layout: an ImageView and a TextView under a
 * LinearLayout root. The constructor has mapBindings walk the inflated tree once, then casts each
 * array slot into a final field. One lock-guarded dirty flag tracks pending rebinds, but no value
 * is ever written to a view.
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

public class ChoiceItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.itemChoice, 1);
        viewIdIndex.put(R.id.typeText, 2);
    }

    // views
    @NonNull
    public final ImageView choiceIcon;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView typeText;

    /**
     * -1 has every bit set, so the binding counts as pending until the constructor's invalidateAll
     * narrows it to 1 and executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public ChoiceItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 3 holds slot 0 for the root plus slots 1 and 2 from viewIdIndex; it must exceed the
        // largest mapped slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdIndex);
        this.choiceIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.typeText = (TextView) bindings[2];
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
        // Stores nothing and returns true for every id and value, null included.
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
        synchronized(this) {
            // Reading and resetting in one locked step means an invalidateAll that arrives after
            // the reset keeps its bit for the next rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
