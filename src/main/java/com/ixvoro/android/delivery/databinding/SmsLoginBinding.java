/*
 * Holds the views of one layout in typed fields: a TextView, an EditText and two Buttons. They are
 * taken from slots 1 to 4 of a five-slot array that mapBindings fills using viewIdMap, with the
 * LinearLayout root in slot 0. No values flow from data into these views. The flag methods only
 * track whether the base class still owes an executeBindings call, which clears the flag.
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
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class SmsLoginBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final Button getCodeButton;
    private long dirtyFlags = -1;
    public final TextView phoneText;
    private final LinearLayout root;
    public final EditText verifyCodeEdit;
    public final Button submitButton;

    static {
        // Which button lands in which field is fixed only by this table. R.id.btCheck in slot 3
        // becomes getCodeButton and R.id.btSubmit in slot 4 becomes submitButton, so swapping the
        // two numbers swaps the two buttons.
        viewIdMap.put(R.id.tvMobile, 1);
        viewIdMap.put(R.id.etSmsCode, 2);
        viewIdMap.put(R.id.btCheck, 3);
        viewIdMap.put(R.id.btSubmit, 4);
    }

    public SmsLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        super(bindingComponent, rootView, 0);
        Object[] bindings = mapBindings(bindingComponent, rootView, 5, includedLayouts, viewIdMap);
        this.getCodeButton = (Button) bindings[3];
        this.submitButton = (Button) bindings[4];
        this.verifyCodeEdit = (EditText) bindings[2];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.phoneText = (TextView) bindings[1];
        // Attaches this binding to the root view, so a later lookup on that view returns this
        // instance instead of building another.
        setRootTag(rootView);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            long flags = this.dirtyFlags;
            if (flags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
