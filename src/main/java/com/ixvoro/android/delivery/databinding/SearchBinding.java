/*
 * Binds a search layout made of a LinearLayout root holding an EditText, a RecyclerView for
 * results and an empty-state TextView. The static block numbers the three child ids 1 to 3. The
 * constructor passes that map to mapBindings, receives a four-slot array with the root at 0, and
 * casts each slot into a field. After construction, only the dirty flag changes, through
 * invalidateAll and executeBindings.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class SearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    public final EditText etText;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvEmpty;

    public SearchBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // Four slots hold the root at 0 plus R.id.etText, R.id.recyclerView and R.id.tvEmpty at 1,
        // 2 and 3.
        Object[] bindings = mapBindings(dataBindingComponent, root, 4, includedLayouts, viewIdMap);
        this.etText = (EditText)bindings[1];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the root's plain tag so setRootTag can attach this binding to the root view.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView)bindings[2];
        this.tvEmpty = (TextView)bindings[3];
        this.setRootTag(root);
        // Raises the flag to 1 and requests a rebind.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.pendingDirty = 1L;
        }

        this.requestRebind();
    }

    /**
     * Stays true from construction or invalidateAll until executeBindings resets the flag to 0.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingDirty != 0L;
        }
    }

    protected void executeBindings() {
        synchronized(this) {
            long localDirty = this.pendingDirty;
            this.pendingDirty = 0L;



        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for every variable id, but no variable is kept.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.etText, 1);
        viewIdMap.put(R.id.recyclerView, 2);
        viewIdMap.put(R.id.tvEmpty, 3);
    }
}
