/*
 * Binds a LinearLayout that holds a title TextView, an EditText, a RecyclerView and a cancel
 * TextView, all found through the problem_type_ ids. The constructor maps the five slots in one
 * pass, clears the root's tag, attaches this binding to the root and marks it dirty. The
 * dirtyFlags field is then set by invalidateAll, read by hasPendingBindings and cleared by
 * executeBindings, each under a lock on this instance.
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

public class ProblemTypeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    /**
     * Kept private. The constructor is the only code here that touches it, to clear its tag.
     */
    @NonNull
    private final LinearLayout rootLayout;
    public final TextView cancelText;
    public final EditText editText;
    public final RecyclerView recyclerView;
    public final TextView titleText;
    /**
     * -1 marks the binding pending from construction.
     */
    private long dirtyFlags = -1;

    public ProblemTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, then title 1, edit 2, recyclerView 3 and cancel 4. Field
        // assignment below follows these numbers, not declaration order.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, sparseIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings relied on to find the root, making way for setRootTag.
        this.rootLayout.setTag(null);
        this.cancelText = (TextView) bindings[4];
        this.editText = (EditText) bindings[2];
        this.recyclerView = (RecyclerView) bindings[3];
        this.titleText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is enough for hasPendingBindings to report true until executeBindings runs.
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
        synchronized (this) {
            // Copies and resets in one locked step so no invalidateAll can slip in between.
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
        sparseIds.put(R.id.problem_type_title, 1);
        sparseIds.put(R.id.problem_type_edit, 2);
        sparseIds.put(R.id.problem_type_recyclerView, 3);
        sparseIds.put(R.id.problem_type_cancel, 4);
    }
}
