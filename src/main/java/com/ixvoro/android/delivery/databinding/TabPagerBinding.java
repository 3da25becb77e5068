/*
 * Binds a RelativeLayout with a TabLayout, a ViewPager, two TextViews and a query button, and
 * exposes each as a public field. The constructor fills the fields from the slot numbers in
 * sparseIds, clears the root's tag, attaches this binding and marks it dirty. hasPendingBindings
 * reads the dirty flag and executeBindings clears it, both under a lock on this instance.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class TabPagerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final Button queryButton;
    @NonNull
    private final RelativeLayout rootLayout;
    public final TabLayout tabLayout;
    public final TextView handwriteText;
    public final TextView printText;
    public final ViewPager viewPager;
    /**
     * -1 makes the binding pending until executeBindings first runs.
     */
    private long dirtyFlags = -1;

    public TabPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and tabLayout, viewPager, tvHandwirte, tvPrint and btnQuery at
        // 1 to 5.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, sparseIds);
        // btnQuery is slot 5 here. The site detail binding puts the same id at slot 2, because
        // each class numbers slots from its own map.
        this.queryButton = (Button) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the mapping tag before setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.tabLayout = (TabLayout) bindings[1];
        // handwriteText reads tvHandwirte at slot 3 and printText reads tvPrint at slot 4.
        this.handwriteText = (TextView) bindings[3];
        this.printText = (TextView) bindings[4];
        // viewPager is slot 2, straight after tabLayout at 1.
        this.viewPager = (ViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Marks the binding pending for hasPendingBindings until executeBindings resets it.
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
        // Takes and clears the flag under one lock so a concurrent invalidateAll is not lost.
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
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.tabLayout, 1);
        sparseIds.put(R.id.viewPager, 2);
        sparseIds.put(R.id.tvHandwirte, 3);
        sparseIds.put(R.id.tvPrint, 4);
        sparseIds.put(R.id.btnQuery, 5);
    }
}
