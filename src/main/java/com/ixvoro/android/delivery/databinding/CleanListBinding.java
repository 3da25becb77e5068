/*
 * Binds a list screen's RecyclerView and two Buttons, with a LinearLayout as the root, into final
 * fields. The constructor casts the four slots that mapBindings returns, with the root at slot 0.
 * invalidateAll, hasPendingBindings and executeBindings share one dirty flag under the object's
 * lock, and nothing is written into the views.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;

public class CleanListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        // Slot 1 is the RecyclerView, 2 is finish_btn and 3 is clean_all_btn; the constructor's
        // casts depend on this pairing.
        viewIdIndex.put(R.id.recyclerView, 1);
        viewIdIndex.put(R.id.finish_btn, 2);
        viewIdIndex.put(R.id.clean_all_btn, 3);
    }

    // views
    @NonNull
    public final Button cleanAllBtn;
    @NonNull
    public final Button finishBtn;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;

    private long dirtyFlags = -1;

    public CleanListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The four slots are 0 for the root plus the three mapped ids, so the size is the largest
        // slot, 3, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIdIndex);
        this.cleanAllBtn = (Button) bindings[3];
        this.finishBtn = (Button) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any earlier bits are overwritten, since only bit 0 is ever used.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, because the constructor sets
            // the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts every id without keeping the variable.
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
            // The lock makes the read and the reset atomic with respect to invalidateAll and
            // hasPendingBindings.
            this.dirtyFlags = 0;
        }
    }
}
