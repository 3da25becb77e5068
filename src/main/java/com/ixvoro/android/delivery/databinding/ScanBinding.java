/*
 * Gives the scan screen typed access to fourteen views under a FrameLayout root. These include the
 * ScanPreview, a ScanLine, a Toolbar, a RecyclerView, a SwicthView, six TextViews and two
 * LinearLayouts. The static block assigns the child ids slots 1 to 14. mapBindings walks the
 * inflated tree once into a fifteen-slot array with the root at slot 0, and the constructor casts
 * each slot to its field. Several fields are named differently from the ids they come from, so the
 * id must be read from viewIdMap. No data is bound: the dirty flag only records whether a rebind
 * is pending.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.bscan.core.scan.ScanLine;
import com.ixvoro.android.bscan.core.scan.ScanPreview;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.SwicthView;

public class ScanBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    private long pendingDirty;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final ScanPreview scanPreview;
    @NonNull
    public final TextView okButton;
    @NonNull
    public final ScanLine scanLine;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwicthView switchView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvBluetooth;
    @NonNull
    public final TextView tvBluetoothWeight;
    @NonNull
    public final TextView tvCaptureTip;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvSwitch;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final LinearLayout switchLayout;

    public ScanBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        this.pendingDirty = -1L;
        // Fifteen slots hold the root plus the fourteen ids registered in the static block.
        Object[] bindings = mapBindings(dataBindingComponent, root, 15, includedLayouts, viewIdMap);
        // Slot 14 is the view with id R.id.btnOk, which must be a TextView for this cast.
        this.okButton = (TextView)bindings[14];
        // scanPreview is the view registered under R.id.cameraView, so that view must be a
        // ScanPreview.
        this.scanPreview = (ScanPreview)bindings[1];
        // scanLine comes from R.id.captureLine at slot 3.
        this.scanLine = (ScanLine)bindings[3];
        this.rootLayout = (FrameLayout)bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView)bindings[7];
        // The view with id R.id.switchView must be a SwicthView, or this cast throws
        // ClassCastException.
        this.switchView = (SwicthView)bindings[12];
        this.toolbar = (Toolbar)bindings[2];
        this.tvBluetooth = (TextView)bindings[6];
        this.tvBluetoothWeight = (TextView)bindings[5];
        this.tvCaptureTip = (TextView)bindings[4];
        this.tvCount = (TextView)bindings[9];
        this.tvSwitch = (TextView)bindings[11];
        this.tvTips = (TextView)bindings[13];
        // bottomLayout is R.id.vBottom at slot 8, and switchLayout below is R.id.vSwitch at slot
        // 10.
        this.bottomLayout = (LinearLayout)bindings[8];
        this.switchLayout = (LinearLayout)bindings[10];
        this.setRootTag(root);
        // Sets pendingDirty from -1 to 1 and schedules a rebind, so the binding reports pending
        // work until the first executeBindings.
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

    /**
     * Takes and clears the flag under the lock; there are no view updates to run afterwards.
     */
    protected void executeBindings() {
        synchronized(this) {
            long localDirty = this.pendingDirty;
            this.pendingDirty = 0L;



        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for any id and stores nothing.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.cameraView, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.captureLine, 3);
        viewIdMap.put(R.id.tvCaptureTip, 4);
        viewIdMap.put(R.id.tvBluetoothWeight, 5);
        viewIdMap.put(R.id.tvBluetooth, 6);
        viewIdMap.put(R.id.recyclerView, 7);
        viewIdMap.put(R.id.vBottom, 8);
        viewIdMap.put(R.id.tvCount, 9);
        viewIdMap.put(R.id.vSwitch, 10);
        viewIdMap.put(R.id.tvSwitch, 11);
        viewIdMap.put(R.id.switchView, 12);
        viewIdMap.put(R.id.tvTips, 13);
        viewIdMap.put(R.id.btnOk, 14);
    }
}
