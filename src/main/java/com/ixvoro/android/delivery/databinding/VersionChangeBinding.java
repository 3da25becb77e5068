/*
 * Holds typed references to a version-change entry, a LinearLayout root with three TextViews. The
 * static block registers the three child ids as slots 1 to 3. The constructor passes the map to
 * mapBindings, which returns a four-slot array with the root at 0, and casts the slots into
 * fields. The binding carries no data; invalidateAll and executeBindings only raise and clear
 * pendingDirty under a lock on this object.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class VersionChangeBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Created here and filled by the static block below; Java runs both in text order, so the map
     * is complete before any constructor uses it.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * The -1 initializer is replaced by 1 when the constructor calls invalidateAll.
     */
    private long pendingDirty = -1;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvChangeVersion;
    @NonNull
    public final TextView tvChangeDate;
    @NonNull
    public final TextView tvChangeText;

    static {
        viewIdMap.put(R.id.tvChangeVersion, 1);
        viewIdMap.put(R.id.tvChangeDate, 2);
        viewIdMap.put(R.id.tvChangeText, 3);
    }

    public VersionChangeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Four slots hold the root at 0 plus the three ids registered in the static block.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to the view.
        this.rootLayout.setTag(null);
        this.tvChangeVersion = (TextView) bindings[2];
        this.tvChangeDate = (TextView) bindings[3];
        this.tvChangeText = (TextView) bindings[1];
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingDirty = 1;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return (this.pendingDirty != 0);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset share one lock, so an invalidateAll racing with this method is
        // either consumed here or schedules a fresh pass.
        synchronized (this) {
            dirtyFlags = this.pendingDirty;
            this.pendingDirty = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is reported as set, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
