/*
 * Gives typed access to a search field and button, a count label and a RecyclerView in an inflated
 * layout. mapBindings uses the static id table to fill the slots, and the constructor casts each
 * slot into its field. A single dirty flag under the binding's lock is set by invalidateAll and
 * cleared by executeBindings, which writes no view.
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
 * Gives typed access to the views of the record_list layout. It declares no variables.
 */
public class RecordListBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSearch;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvCount;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * -1 means a bind is pending from construction until executeBindings zeroes it.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slots 1 to 4 follow the layout's id order, and slot 0 belongs to the root.
        viewIdMap.put(R.id.etSearch, 1);
        viewIdMap.put(R.id.btnSearch, 2);
        viewIdMap.put(R.id.tvCount, 3);
        viewIdMap.put(R.id.recyclerView, 4);
    }

    public RecordListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 5 is the highest slot, 4, plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        this.btnSearch = (Button) bindings[2];
        this.etSearch = (EditText) bindings[1];
        // The cast throws ClassCastException if the view at slot 4 is not a RecyclerView.
        this.recyclerView = (RecyclerView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Removes the lookup tag so setRootTag can put this binding on the root.
        this.rootLayout.setTag(null);
        this.tvCount = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
