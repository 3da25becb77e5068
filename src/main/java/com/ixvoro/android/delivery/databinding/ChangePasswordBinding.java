/*
 * Looks up the password input layout, the submit button and the root once, in the constructor, and
 * exposes the first two as fields. Slots come from the static id map. The flag field only tracks
 * whether the scheduled binding pass has run, because nothing here is bound from data.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the password layout. It declares no variables.
 */
public class ChangePasswordBinding extends ViewDataBinding {
    @NonNull
    public final TextInputLayout newPwdLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final Button submitButton;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * All bits are set at first; the constructor's invalidateAll sets it to 1, and the binding
     * pass sets it to 0.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slots 1 and 2 follow the root at slot 0, which is why mapBindings is asked for 3
        // entries.
        viewIdMap.put(R.id.newPwdLayout, 1);
        viewIdMap.put(R.id.submitButton, 2);
    }

    public ChangePasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A view at slot 1 that isn't a TextInputLayout, or one at slot 2 that isn't a Button,
        // makes its cast throw.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.newPwdLayout = (TextInputLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Frees the root's tag so that setRootTag can store this binding there.
        this.rootLayout.setTag(null);
        this.submitButton = (Button) bindings[2];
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
            // Stays true until executeBindings has run once after the latest invalidateAll.
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // No variable drives these views, so resetting the flag is the whole pass.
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
        // Keeps no value and returns true whatever id is given.
        return true;
    }
}
