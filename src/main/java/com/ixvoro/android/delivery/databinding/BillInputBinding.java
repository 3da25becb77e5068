/*
 * Binding for a bill-code entry form with a status radio group of two radio buttons and a next
 * button. The constructor looks up seven views plus the root and keeps them as final fields. The
 * layout declares no variables, so the only mutable state is the dirty-flag word guarded by the
 * instance lock.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class BillInputBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final RadioButton alipayButton;
    @NonNull
    public final TextView accountLabel;
    @NonNull
    public final EditText billCodeInput;
    @NonNull
    public final Button nextButton;
    @NonNull
    public final TextView queryLabel;
    @NonNull
    public final RadioGroup statusGroup;
    @NonNull
    public final RadioButton wechatButton;
    @NonNull
    private final LinearLayout root;
    /**
     * -1 sets all bits, so hasPendingBindings is true right after construction.
     */
    private long dirtyFlags = -1l;

    public BillInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root at 0 and the seven ids mapped below; for example R.id.groupStatus at 4
        // becomes statusGroup.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIds);
        this.nextButton = (Button) bindings[7];
        this.billCodeInput = (EditText) bindings[1];
        this.statusGroup = (RadioGroup) bindings[4];
        this.root = (LinearLayout) bindings[0];
        // The tag is cleared so setRootTag can attach this binding to the root.
        this.root.setTag(null);
        this.alipayButton = (RadioButton) bindings[5];
        this.wechatButton = (RadioButton) bindings[6];
        this.accountLabel = (TextView) bindings[3];
        this.queryLabel = (TextView) bindings[2];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // After this dirtyFlags is 1, which is non-zero, so a rebind stays pending until
            // executeBindings runs.
            dirtyFlags = 0x1l;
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
        // Any id is accepted as set without keeping the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock; after this hasPendingBindings returns false.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.etBillCode, 1);
        viewIds.put(R.id.tvQuery, 2);
        viewIds.put(R.id.tvAccount, 3);
        viewIds.put(R.id.groupStatus, 4);
        viewIds.put(R.id.rbAlipay, 5);
        viewIds.put(R.id.rbWechat, 6);
        viewIds.put(R.id.btnNext, 7);
    }
}
