/*
 * Exposes the views of a dispatcher screen as final fields: a count text, a RecyclerView, three
 * more TextViews, a number EditText, and delete and save Buttons, all under a LinearLayout root.
 * mapBindings walks the inflated tree once into a nine-slot array, and the constructor casts each
 * slot into a field. A dirty flag under the object's lock counts as pending from construction
 * until executeBindings clears it. No value is bound into any view.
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

public class DispatcherManageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        // Slots run from 1 to 8 in this order. Each cast in the constructor reads the slot paired
        // with its id here; for example, etDispatcherNumber at 4 becomes dispatcherNumberEdit.
        viewIdIndex.put(R.id.tvCount, 1);
        viewIdIndex.put(R.id.recyclerView, 2);
        viewIdIndex.put(R.id.tvDispatcher, 3);
        viewIdIndex.put(R.id.etDispatcherNumber, 4);
        viewIdIndex.put(R.id.tvDispatcherName, 5);
        viewIdIndex.put(R.id.tvCurrentDispatcher, 6);
        viewIdIndex.put(R.id.btnDelete, 7);
        viewIdIndex.put(R.id.btnSave, 8);
    }

    // views
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final Button saveButton;
    @NonNull
    public final EditText dispatcherNumberEdit;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView currentDispatcherText;
    @NonNull
    public final TextView dispatcherText;
    @NonNull
    public final TextView dispatcherNameText;

    private long dirtyFlags = -1;

    public DispatcherManageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0 plus eight mapped ids at 1 to 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdIndex);
        // Each cast throws ClassCastException if the view at that slot has another class, so the
        // layout's view types and these casts must change together.
        this.deleteButton = (Button) bindings[7];
        this.saveButton = (Button) bindings[8];
        this.dispatcherNumberEdit = (EditText) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.countText = (TextView) bindings[1];
        this.currentDispatcherText = (TextView) bindings[6];
        this.dispatcherText = (TextView) bindings[3];
        this.dispatcherNameText = (TextView) bindings[5];
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because this binding has no separate parts to refresh.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields passed to the superclass, every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The local copy is taken under the lock so the reset cannot interleave with
            // invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
