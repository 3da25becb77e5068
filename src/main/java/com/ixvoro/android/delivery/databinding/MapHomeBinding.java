/*
 * Holds the views of a map screen: the com.amap.api.maps MapView, a bottom LinearLayout, two count
 * TextViews and an ImageView, with a RelativeLayout as the root. The constructor casts the six
 * slots from mapBindings into final fields. One lock-guarded dirty flag tracks pending rebinds,
 * nothing is bound into the views, and the map view receives no calls here.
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

public class MapHomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        // The map takes slot 1; the id aMap and the field mapView refer to the same view.
        viewIdIndex.put(R.id.aMap, 1);
        viewIdIndex.put(R.id.bottomView, 2);
        viewIdIndex.put(R.id.allCount, 3);
        viewIdIndex.put(R.id.noMessageCount, 4);
        viewIdIndex.put(R.id.iconToNoMessageList, 5);
    }

    // views
    @NonNull
    public final MapView mapView;
    @NonNull
    public final TextView allCountText;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final ImageView noMessageIcon;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView noMessageCountText;

    private long dirtyFlags = -1;

    public MapHomeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 plus five mapped ids at 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdIndex);
        // The cast requires the layout's view at slot 1 to be com.amap.api.maps.MapView or a
        // subclass.
        this.mapView = (MapView) bindings[1];
        this.allCountText = (TextView) bindings[3];
        this.bottomLayout = (LinearLayout) bindings[2];
        this.noMessageIcon = (ImageView) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noMessageCountText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the single pending bit, then requests that executeBindings run.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings take.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this result never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flag is all a rebind does here.
            this.dirtyFlags = 0;
        }
    }
}
