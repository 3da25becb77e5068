/*
 * Holds the four id-bearing views of a query layout (a city text, a key edit field, a query button
 * and a list view) and its LinearLayout root. The constructor looks them up once through
 * mapBindings and the static map. No variables are bound, so executeBindings only clears the
 * pending flag that invalidateAll sets.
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
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class SiteQueryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slots 1 to 4 by view id, plus the root at 0, for 5 slots.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tvCity, 1);
        viewIdMap.put(R.id.etKey, 2);
        viewIdMap.put(R.id.btnQuery, 3);
        viewIdMap.put(R.id.listView, 4);
    }
    @NonNull
    public final Button btnQuery;
    @NonNull
    public final EditText etKey;
    @NonNull
    public final TextView tvCity;
    @NonNull
    public final ListView listView;
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public SiteQueryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        // Casts follow the slot numbers, not field order. For example, listView comes from slot 4
        // and must be a ListView in the layout.
        this.btnQuery = (Button) bindings[3];
        this.etKey = (EditText) bindings[2];
        this.listView = (ListView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then attaches this binding to the root.
        this.rootLayout.setTag(null);
        this.tvCity = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the sole dirty bit under the lock shared with executeBindings.
            dirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reads and resets the flags together; nothing is written to the views.
            this.dirtyFlags = 0;
        }
    }
}
