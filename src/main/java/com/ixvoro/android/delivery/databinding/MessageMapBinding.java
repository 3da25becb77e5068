/*
 * Wraps a layout whose root is a RelativeLayout holding a map view, a bottom bar and two count
 * texts with an icon. It resolves those five views once by id through mapBindings into public
 * fields. No variables are bound, so the dirty flag only tracks whether a rebind was requested
 * since the last executeBindings.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixvoro.android.delivery.R;

public class MessageMapBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slot numbers for each view id. Several fields are named differently from their ids:
     * bottomView fills bottomLayout, allCount fills tvAllCount, noMessageCount fills
     * tvNoMessageCount and iconToNoMessageList fills ivNoMessageIcon.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.aMap, 1);
        viewIdMap.put(R.id.bottomView, 2);
        viewIdMap.put(R.id.allCount, 3);
        viewIdMap.put(R.id.noMessageCount, 4);
        viewIdMap.put(R.id.iconToNoMessageList, 5);
    }
    @NonNull
    public final MapView aMap;
    @NonNull
    public final TextView tvAllCount;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView ivNoMessageIcon;
    @NonNull
    public final TextView tvNoMessageCount;
    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1;

    public MessageMapBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and the five mapped views at 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.aMap = (MapView) bindings[1];
        this.tvAllCount = (TextView) bindings[3];
        this.bottomLayout = (LinearLayout) bindings[2];
        this.ivNoMessageIcon = (ImageView) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, then setRootTag attaches this binding to it.
        this.rootLayout.setTag(null);
        this.tvNoMessageCount = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the single dirty bit under the lock that executeBindings also takes.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any flag remains set.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and resetting happen together under the lock, so a request made during this
            // call is not lost. No view is written here.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
