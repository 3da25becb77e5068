/*
 * Gives typed access to a LinearLayout root and fourteen id-mapped views: four LinearLayouts, five
 * TextViews, two Buttons, an EditText, an ImageView and a RecyclerView. The constructor fills
 * fifteen slots in one mapBindings pass and casts each to its field's type, so a layout with a
 * different view type at any of these ids fails there with a ClassCastException. It then clears
 * the root tag, attaches itself to the root and requests a rebind. pendingFlags, guarded by the
 * object's lock, is the only mutable state, and nothing is bound to data.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class ReserveBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    public final LinearLayout addView;
    @NonNull
    public final LinearLayout areaCodeView;
    @NonNull
    public final LinearLayout bottomView;
    @NonNull
    public final TextView countText;
    @NonNull
    public final Button deleteBtn;
    @NonNull
    public final EditText etAreaCode;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * Declared as a TextView despite the Btn name; slot 3 is cast to TextView, so the view at
     * R.id.reserveBtn must be one.
     */
    @NonNull
    public final TextView reserveBtn;
    /**
     * Public, and the same slot-0 view that was passed in as root.
     */
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * Slot 4 is also cast to TextView, not Button.
     */
    @NonNull
    public final TextView selectAllBtn;
    @NonNull
    public final Button submitOrEditBtn;
    @NonNull
    public final LinearLayout topView;
    @NonNull
    public final TextView tvAreaCode;
    @NonNull
    public final TextView tvLatestTime;
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slot numbers follow the puts from 1 to 14, and each field's cast in the constructor uses
        // the same number.
        viewIdMap.put(R.id.topView, 1);
        viewIdMap.put(R.id.countText, 2);
        viewIdMap.put(R.id.reserveBtn, 3);
        viewIdMap.put(R.id.selectAllBtn, 4);
        viewIdMap.put(R.id.tvLatestTime, 5);
        viewIdMap.put(R.id.recyclerView, 6);
        viewIdMap.put(R.id.addView, 7);
        viewIdMap.put(R.id.imageView2, 8);
        viewIdMap.put(R.id.areaCodeView, 9);
        viewIdMap.put(R.id.tvAreaCode, 10);
        viewIdMap.put(R.id.etAreaCode, 11);
        viewIdMap.put(R.id.bottomView, 12);
        viewIdMap.put(R.id.submitOrEditBtn, 13);
        viewIdMap.put(R.id.deleteBtn, 14);
    }

    public ReserveBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 15 is the root plus fourteen mapped ids. Adding a higher slot to viewIdMap would require
        // raising this size too.
        Object[] bindings = mapBindings(bindingComponent, root, 15, includedLayouts, viewIdMap);
        this.addView = (LinearLayout) bindings[7];
        this.areaCodeView = (LinearLayout) bindings[9];
        this.bottomView = (LinearLayout) bindings[12];
        this.countText = (TextView) bindings[2];
        this.deleteBtn = (Button) bindings[14];
        this.etAreaCode = (EditText) bindings[11];
        this.imageView2 = (ImageView) bindings[8];
        this.recyclerView = (RecyclerView) bindings[6];
        this.reserveBtn = (TextView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectAllBtn = (TextView) bindings[4];
        this.submitOrEditBtn = (Button) bindings[13];
        this.topView = (LinearLayout) bindings[1];
        this.tvAreaCode = (TextView) bindings[10];
        this.tvLatestTime = (TextView) bindings[5];
        setRootTag(root);
        // Runs after every field is assigned, so the first rebind sees them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.pendingFlags;
            // Clearing to 0 under the lock ends the pending state that hasPendingBindings reports.
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
