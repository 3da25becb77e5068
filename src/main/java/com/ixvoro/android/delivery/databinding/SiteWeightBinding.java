/*
 * Caches the views of a LinearLayout-rooted layout that combines a RecyclerView and a count label
 * with two inputs and two buttons, all located by one mapBindings pass keyed on the static id
 * table. The RecyclerView is handed out as a public field, so callers attach its adapter and
 * layout manager. There are no variables or expressions; the synchronized dirty flag marks a
 * pending pass, which executeBindings clears without touching any views.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class SiteWeightBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Eleven ids map to slots 1 to 11; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set until the constructor's invalidateAll narrows it to 1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView countText;

    @NonNull
    public final Button deleteButton;
    @NonNull
    public final EditText siteInput;
    @NonNull
    public final EditText weightInput;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Cast from slot 2; the view with R.id.recyclerView must be the support RecyclerView class, or
     * the cast fails.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final TextView scanSiteText;
    @NonNull
    public final TextView siteText;
    @NonNull
    public final TextView siteNameText;
    @NonNull
    public final LinearLayout siteLayout;
    @NonNull
    public final LinearLayout weightLayout;

    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order is the table order. For example, R.id.etSite is slot 7, which the constructor
        // reads as siteInput.
        sViewsWithIds.put(R.id.countText, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.vWeight, 3);
        sViewsWithIds.put(R.id.etWeight, 4);
        sViewsWithIds.put(R.id.vSite, 5);
        sViewsWithIds.put(R.id.tvSite, 6);
        sViewsWithIds.put(R.id.etSite, 7);
        sViewsWithIds.put(R.id.tvSiteName, 8);
        sViewsWithIds.put(R.id.tvScanSite, 9);
        sViewsWithIds.put(R.id.deleteBtn, 10);
        sViewsWithIds.put(R.id.saveBtn, 11);
    }

    public SiteWeightBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        // 12 slots are the root plus eleven ids. A missing id leaves its slot null.
        Object[] bindings = mapBindings(dataBindingComponent, root, 12, includedLayouts, sViewsWithIds);
        this.countText = (TextView)bindings[1];
        this.deleteButton = (Button)bindings[10];
        this.siteInput = (EditText)bindings[7];
        this.weightInput = (EditText)bindings[4];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's tag once mapping is done.
        this.rootLayout.setTag((Object) null);
        this.recyclerView = (RecyclerView)bindings[2];
        this.saveButton = (Button)bindings[11];
        this.scanSiteText = (TextView)bindings[9];
        this.siteText = (TextView)bindings[6];
        this.siteNameText = (TextView)bindings[8];
        this.siteLayout = (LinearLayout)bindings[5];
        this.weightLayout = (LinearLayout)bindings[3];
        // Makes this binding retrievable from its root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets one pending bit while holding the lock.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a requested pass is still outstanding.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Every id is accepted and nothing is kept.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flag is all the pass does; no view changes.
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so false is returned for every id.
        switch (localFieldId) {
        }
        return false;
    }
}
