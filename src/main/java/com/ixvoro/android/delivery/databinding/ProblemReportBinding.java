/*
 * Turns an inflated layout root into typed fields for its buttons, text views, image, and the
 * stamp-code row and divider. A static id-to-slot table feeds mapBindings, and the constructor
 * casts each returned slot into its field. After construction the only state is one dirty flag,
 * guarded by the binding's own lock. invalidateAll marks it dirty and asks for a rebind, and
 * executeBindings just clears it again because no value is bound into any view.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the problem_detail layout. It declares no variables.
 */
public class ProblemReportBinding extends ViewDataBinding {
    @NonNull
    public final Button btnBillTrace;
    @NonNull
    public final Button btnDelete;
    @NonNull
    public final ImageView imageView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvBillCode;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvProblemType;
    @NonNull
    public final TextView tvStampCode;
    @NonNull
    public final TextView tvStatus;
    @NonNull
    public final LinearLayout vStampCode;
    @NonNull
    public final View vStampCodeDiv;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Holds -1 until the constructor's invalidateAll sets it to 1, and any nonzero value makes
     * hasPendingBindings return true.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slots 1 to 10 follow the layout's id order, and slot 0 is kept for the root view. A
        // repeated id would overwrite its earlier slot.
        viewIdMap.put(R.id.tvBillCode, 1);
        viewIdMap.put(R.id.btnBillTrace, 2);
        viewIdMap.put(R.id.vStampCodeDiv, 3);
        viewIdMap.put(R.id.vStampCode, 4);
        viewIdMap.put(R.id.tvStampCode, 5);
        viewIdMap.put(R.id.tvProblemType, 6);
        viewIdMap.put(R.id.tvDescription, 7);
        viewIdMap.put(R.id.tvStatus, 8);
        viewIdMap.put(R.id.imageView, 9);
        viewIdMap.put(R.id.btnDelete, 10);
    }

    public ProblemReportBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 11 is one more than the highest slot, 10, so that slot fits in the array.
        Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        // Each index here must match the table, and each cast must match the view's real type, or
        // construction throws ClassCastException.
        this.btnBillTrace = (Button) bindings[2];
        this.btnDelete = (Button) bindings[10];
        this.imageView = (ImageView) bindings[9];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's lookup tag so setRootTag can store this binding on it.
        this.rootLayout.setTag(null);
        this.tvBillCode = (TextView) bindings[1];
        this.tvDescription = (TextView) bindings[7];
        this.tvProblemType = (TextView) bindings[6];
        this.tvStampCode = (TextView) bindings[5];
        this.tvStatus = (TextView) bindings[8];
        this.vStampCode = (LinearLayout) bindings[4];
        this.vStampCodeDiv = (View) bindings[3];
        setRootTag(root);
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
