/*
 * Holds references to a selection screen's views and binds no variables. The constructor looks up
 * the root, a RecyclerView and five text views, and the dirty flag only records whether the single
 * initial pass has run. executeBindings clears that flag and updates nothing.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class SelectAllBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds = new SparseIntArray();
    /**
     * Only bit 1 is used, meaning a pass is pending. It starts all set until the constructor's
     * invalidateAll sets 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView firstButton;
    @NonNull
    public final TextView secondButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView selectAll;
    @NonNull
    public final TextView selectButton;
    @NonNull
    public final TextView selectTips;

    public SelectAllBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills 7 entries: the root at 0, whose binding tag is cleared, and six views at 1 to 6 by
        // id. firstButton and secondButton come from btn1 and btn2 at slots 5 and 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, sparseIds);
        this.firstButton = (TextView)bindings[5];
        this.secondButton = (TextView)bindings[6];
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((Object)null);
        this.recyclerView = (RecyclerView)bindings[4];
        this.selectAll = (TextView)bindings[1];
        this.selectButton = (TextView)bindings[3];
        this.selectTips = (TextView)bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            default:
                return false;
        }
    }

    static {
        // Maps ids to slots 1 to 6; recyclerView sits at slot 4 between the select controls and
        // the two buttons.
        sparseIds.put(R.id.select_all, 1);
        sparseIds.put(R.id.select_tips, 2);
        sparseIds.put(R.id.select_btn, 3);
        sparseIds.put(R.id.recyclerView, 4);
        sparseIds.put(R.id.btn1, 5);
        sparseIds.put(R.id.btn2, 6);
        includedLayouts = null;
    }
}
