/*
 * Exposes the ten id-bearing views of a list-item layout and its root, all as public fields
 * resolved once through mapBindings. The constructor fills every field from the slot array before
 * tagging the root and scheduling a first rebind. With no bound variables, executeBindings only
 * clears the pending flag.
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

public class ParcelItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Gives view ids slots 1 to 10; slot 0 is the root, so mapBindings returns 11 entries.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.checkBox, 1);
        viewIdMap.put(R.id.llInfo, 2);
        viewIdMap.put(R.id.tvNumber, 3);
        viewIdMap.put(R.id.tvError, 4);
        viewIdMap.put(R.id.tvTag, 5);
        viewIdMap.put(R.id.tvDetail, 6);
        viewIdMap.put(R.id.llAction, 7);
        viewIdMap.put(R.id.tvLeft, 8);
        viewIdMap.put(R.id.tvRight, 9);
        viewIdMap.put(R.id.ivArrow, 10);
    }
    @NonNull
    public final ImageView checkBox;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final LinearLayout llAction;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView tvDetail;
    @NonNull
    public final TextView tvError;
    @NonNull
    public final TextView tvLeft;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvRight;
    @NonNull
    public final TextView tvTag;

    private long dirtyFlags = -1;

    public ParcelItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        // Each field takes the slot that viewIdMap gave its id. For example, ivArrow is slot 10
        // and tvNumber is slot 3.
        this.checkBox = (ImageView) bindings[1];
        this.ivArrow = (ImageView) bindings[10];
        this.llAction = (LinearLayout) bindings[7];
        this.llInfo = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's own tag after mapping. The following setRootTag associates this
        // binding with the root view.
        this.rootLayout.setTag(null);
        this.tvDetail = (TextView) bindings[6];
        this.tvError = (TextView) bindings[4];
        this.tvLeft = (TextView) bindings[8];
        this.tvNumber = (TextView) bindings[3];
        this.tvRight = (TextView) bindings[9];
        this.tvTag = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit used, meaning "rebind everything"; requestRebind then schedules
            // executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true until executeBindings has reset the flags.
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
            dirtyFlags = this.dirtyFlags;
            // Clears the pending state under the lock. No view receives a value because none is
            // bound.
            this.dirtyFlags = 0;
        }
    }
}
