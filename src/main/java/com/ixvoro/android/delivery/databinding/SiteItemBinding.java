/*
 * Exposes the seven id-bearing views of one list-item layout (five text views, a call image and a
 * nested RelativeLayout) along with its LinearLayout root. They are resolved once through
 * mapBindings. With no bound variables, the dirty flag only records whether a rebind is pending,
 * and executeBindings clears it.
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

import com.ixvoro.android.delivery.R;

public class SiteItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slots 1 to 7 by view id; slot 0 is the root, so mapBindings returns 8 entries.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tvSiteName, 1);
        viewIdMap.put(R.id.tvPrincipal, 2);
        viewIdMap.put(R.id.tvTel, 3);
        viewIdMap.put(R.id.ivCall, 4);
        viewIdMap.put(R.id.tvDistanceArea, 5);
        viewIdMap.put(R.id.rlUnDistanceArea, 6);
        viewIdMap.put(R.id.tvUnDistanceArea, 7);
    }
    @NonNull
    public final ImageView ivCall;
    /**
     * This RelativeLayout contains tvUnDistanceArea only if the layout nests it that way. The
     * binding itself treats both as separate, independently mapped views.
     */
    @NonNull
    public final RelativeLayout rlUnDistanceArea;
    @NonNull
    public final TextView tvDistanceArea;
    @NonNull
    public final TextView tvPrincipal;
    @NonNull
    public final TextView tvSiteName;
    @NonNull
    public final TextView tvTel;
    @NonNull
    public final TextView tvUnDistanceArea;
    @NonNull
    private final LinearLayout rootLayout;

    private long dirtyFlags = -1;

    public SiteItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIdMap);
        // Fields are filled from the slots in viewIdMap. For example, ivCall is slot 4 and
        // tvUnDistanceArea is slot 7.
        this.ivCall = (ImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag below attaches this binding to it.
        this.rootLayout.setTag(null);
        this.rlUnDistanceArea = (RelativeLayout) bindings[6];
        this.tvDistanceArea = (TextView) bindings[5];
        this.tvPrincipal = (TextView) bindings[2];
        this.tvSiteName = (TextView) bindings[1];
        this.tvTel = (TextView) bindings[3];
        this.tvUnDistanceArea = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the single "rebind all" bit; requestRebind schedules executeBindings.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while the flags are nonzero.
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
            // Takes and resets the flags under the lock. No values exist to copy into the views.
            this.dirtyFlags = 0;
        }
    }
}
