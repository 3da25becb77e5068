/*
 * Wraps one layout's root and seven identified views (three containers, three text views and one
 * image view) as fields. They are filled from an eight-slot array that mapBindings builds using
 * viewIdMap. The binding carries no data variables, so its flag methods only signal a pending
 * rebind, which executeBindings clears without changing the views.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class MainTabBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private long dirtyFlags = -1;
    @NonNull
    public final LinearLayout commonView;
    @NonNull
    public final LinearLayout discoveryView;
    @NonNull
    public final TextView discoveryIcon;
    @NonNull
    public final ImageView discoveryUnreadBadge;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final TextView userIcon;
    @NonNull
    public final TextView userName;
    @NonNull
    public final LinearLayout userView;

    static {
        viewIdMap.put(R.id.vCommon, 1);
        viewIdMap.put(R.id.vDiscovery, 2);
        viewIdMap.put(R.id.mainDiscoveryIcon, 3);
        viewIdMap.put(R.id.mainDiscoveryUnRead, 4);
        viewIdMap.put(R.id.vUser, 5);
        viewIdMap.put(R.id.tvUserIcon, 6);
        viewIdMap.put(R.id.tvUserName, 7);
    }

    public MainTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap);
        this.discoveryIcon = (TextView) bindings[3];
        this.discoveryUnreadBadge = (ImageView) bindings[4];
        // The root is read from slot 0 and its plain tag cleared; the field stays private and is
        // not used after construction.
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.userIcon = (TextView) bindings[6];
        this.userName = (TextView) bindings[7];
        this.commonView = (LinearLayout) bindings[1];
        this.discoveryView = (LinearLayout) bindings[2];
        this.userView = (LinearLayout) bindings[5];
        setRootTag(root);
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

    /**
     * Stores nothing and returns true for every id and value, so setting a variable on this
     * binding has no effect on the views.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * Reads the flags and zeroes them under the lock. With no variables bound there is no view
     * update to run, so this call only ends the pending state that hasPendingBindings reports.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
