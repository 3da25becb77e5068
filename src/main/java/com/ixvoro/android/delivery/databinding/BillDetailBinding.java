/*
 * View binding for a bill detail layout. The constructor resolves its nine child views plus the
 * LinearLayout root in one pass and exposes them as final fields. The layout has no variables, so
 * the binding only keeps a dirty flag that marks a rebind as pending; executeBindings clears it.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class BillDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final TextView areaCodeLabel;
    @NonNull
    public final TextView billCodeLabel;
    @NonNull
    public final Button searchButton;
    @NonNull
    public final TextView receiveManLabel;
    @NonNull
    public final TextView stampCodeLabel;
    @NonNull
    public final TextView statusLabel;
    @NonNull
    public final View stampCodeDivider;
    @NonNull
    public final LinearLayout stampCodeLayout;
    @NonNull
    private final LinearLayout root;
    /**
     * Starts with every bit set, so the binding counts as pending until the first execution clears
     * it.
     */
    private long dirtyFlags = -1l;

    public BillDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 10 is the nine mapped ids plus the root at slot 0; for example R.id.btnDelete
        // maps to 9, which becomes deleteButton.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIds);
        this.deleteButton = (Button) bindings[9];
        this.searchButton = (Button) bindings[2];
        this.root = (LinearLayout) bindings[0];
        // The root's tag is reset to null; setRootTag below then stores this binding on it.
        this.root.setTag(null);
        this.areaCodeLabel = (TextView) bindings[7];
        this.billCodeLabel = (TextView) bindings[1];
        this.receiveManLabel = (TextView) bindings[6];
        this.stampCodeLabel = (TextView) bindings[5];
        this.statusLabel = (TextView) bindings[8];
        this.stampCodeLayout = (LinearLayout) bindings[4];
        this.stampCodeDivider = (View) bindings[3];
        setRootTag(root);
// rebind dynamic data
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to the single bit 0x1, which still reads as pending; requestRebind then
            // schedules executeBindings.
            dirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set; nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the same lock that invalidateAll uses. A concurrent
        // invalidation is therefore either captured here or left pending. There are no expressions
        // to apply.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.tvBillCode, 1);
        viewIds.put(R.id.btnSearchBill, 2);
        viewIds.put(R.id.vStampCodeDiv, 3);
        viewIds.put(R.id.vStampCode, 4);
        viewIds.put(R.id.tvStampCode, 5);
        viewIds.put(R.id.tvReceiveMan, 6);
        viewIds.put(R.id.tvAreaCode, 7);
        viewIds.put(R.id.tvStatus, 8);
        viewIds.put(R.id.btnDelete, 9);
    }
}
