/*
 * Binds a LinearLayout with two EditTexts, for the template name and the template text, and a
 * delete button. All are found by id through one mapBindings pass. The constructor clears the
 * root's tag, attaches this binding to the root and marks it dirty. invalidateAll,
 * hasPendingBindings and executeBindings then share the dirty flag under a lock on this instance.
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

import com.ixvoro.android.delivery.R;

public class TemplateEditBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final Button deleteButton;
    public final EditText templateNameEditText;
    public final EditText templateTextEditText;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 sets every bit, so the binding reports pending before its first executeBindings.
     */
    private long dirtyFlags = -1;

    public TemplateEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0, etTemplateName 1, etTemplateText 2 and btnDelete 3.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, sparseIds);
        // deleteButton is the btnDelete id at slot 3, the last one in sparseIds.
        this.deleteButton = (Button) bindings[3];
        this.templateNameEditText = (EditText) bindings[1];
        this.templateTextEditText = (EditText) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's mapping tag is cleared before setRootTag stores this binding in it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only value set after construction. hasPendingBindings treats any nonzero
            // value as pending.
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
            // Snapshots and zeroes the flags together under the lock used by invalidateAll and
            // hasPendingBindings.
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
        sparseIds.put(R.id.etTemplateName, 1);
        sparseIds.put(R.id.etTemplateText, 2);
        sparseIds.put(R.id.btnDelete, 3);
    }
}
