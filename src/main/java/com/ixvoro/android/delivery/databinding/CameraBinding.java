/*
 * Gives a camera screen typed access to its FrameLayout root, a CameraView, a Toolbar, a TextView
 * and an ImageView. mapBindings fills a five-slot array in one pass over the tree, with slot 0 as
 * the root and slots 1 to 4 following viewIdMap, and the constructor casts each slot into a field.
 * pendingDirty starts at -1, and invalidateAll sets it to 1 and schedules a rebind.
 * executeBindings later clears it to 0, and that value is all hasPendingBindings reports.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.CameraView;

public class CameraBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final CameraView cameraView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView takenText;

    public CameraBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        Object[] bindings = mapBindings(dataBindingComponent, root, 5, includedLayouts, viewIdMap);
        this.cameraView = (CameraView)bindings[1];
        this.rootLayout = (FrameLayout)bindings[0];
        // Drops the root's plain tag so setRootTag below can attach this binding to the root view.
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar)bindings[2];
        // icon takes slot 4, which viewIdMap assigns to R.id.tvFlash, so the view with that id
        // must be an ImageView or this cast throws ClassCastException.
        this.icon = (ImageView)bindings[4];
        // Slot 3 is the view with id R.id.tvTaken.
        this.takenText = (TextView)bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.pendingDirty = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.pendingDirty != 0L;
        }
    }

    protected void executeBindings() {
        synchronized(this) {
            long localDirty = this.pendingDirty;
            this.pendingDirty = 0L;



        }
    }

    /**
     * Returns false for every change because this binding observes no fields.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id without storing anything; this class holds no variables.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cameraView, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.tvTaken, 3);
        viewIdMap.put(R.id.tvFlash, 4);
    }
}
