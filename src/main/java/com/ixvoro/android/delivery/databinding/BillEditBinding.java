/*
 * Holds direct references to the views of a RelativeLayout, so callers reach them without
 * searching by id. The layout has a bill code field, a picture area with a delete text, two groups
 * that each pair a label, an EditText and an ImageView, and delete and save buttons. The
 * constructor fills all seventeen public fields and the private root from one mapBindings pass,
 * then flags the binding dirty. hasPendingBindings and executeBindings read and clear that flag
 * under a lock on this instance. onFieldChange returns false for every id, so no field change
 * triggers a rebind.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class BillEditBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final Button btnDelete;
    public final EditText etProblemCause;
    public final EditText etProblemType;
    public final EditText etBillCode;
    public final ImageView btnProblemModel;
    public final ImageView ivPicture;
    public final ImageView btnProblemType;
    @NonNull
    private final RelativeLayout rootLayout;
    public final Button btnSave;
    public final LinearLayout picContainer;
    public final TextView ivDeletePic;
    public final TextView tvProblemCauseLabel;
    public final TextView tvNotice;
    public final TextView tvBillRule;
    public final TextView tvProblemTypeLabel;
    public final TextView numberText;
    public final LinearLayout billCodeLayout;
    public final LinearLayout nameLayout;
    /**
     * The initial value of -1 sets every bit, so hasPendingBindings reports true from construction
     * until the first executeBindings.
     */
    private long dirtyFlags = -1;

    public BillEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eighteen slots: the root at 0 and the seventeen ids in sparseIds at 1 to 17. Adding an
        // id means taking slot 18 and raising this count to 19.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 18, includes, sparseIds);
        // Slot numbers come from sparseIds, not from field order. deleteBtn is 16, so btnDelete
        // reads bindings[16].
        this.btnDelete = (Button) bindings[16];
        this.etProblemCause = (EditText) bindings[14];
        // Field names differ from the layout ids. etProblemType is etName at slot 11 and
        // etProblemCause is etDes at slot 14, so trace a field to its id by its slot number.
        this.etProblemType = (EditText) bindings[11];
        // etBillCode is the etNumber view at slot 3, and its label numberText is tvNumber at slot
        // 2.
        this.etBillCode = (EditText) bindings[3];
        this.btnProblemModel = (ImageView) bindings[15];
        this.ivPicture = (ImageView) bindings[7];
        this.btnProblemType = (ImageView) bindings[12];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's layout tag is no longer needed after mapping. It is cleared here so that
        // setRootTag can attach this binding to the root.
        this.rootLayout.setTag(null);
        this.btnSave = (Button) bindings[17];
        this.picContainer = (LinearLayout) bindings[6];
        // ivDeletePic is a TextView, the tvDelete id at slot 8, despite the image-style name. The
        // cast would fail if that view were changed to an ImageView.
        this.ivDeletePic = (TextView) bindings[8];
        this.tvProblemCauseLabel = (TextView) bindings[13];
        this.tvNotice = (TextView) bindings[5];
        this.tvBillRule = (TextView) bindings[4];
        this.tvProblemTypeLabel = (TextView) bindings[10];
        this.numberText = (TextView) bindings[2];
        this.billCodeLayout = (LinearLayout) bindings[1];
        this.nameLayout = (LinearLayout) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only value this class sets after construction. Any nonzero value makes
            // hasPendingBindings return true.
            dirtyFlags = 1;
        }
        // Asks the base class to schedule a rebind, which later calls executeBindings and clears
        // the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step. An invalidateAll on another thread
        // therefore lands either before the copy or as a new pending flag after it.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    static {
        includes = null;
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.vBillCode, 1);
        sparseIds.put(R.id.tvNumber, 2);
        sparseIds.put(R.id.etNumber, 3);
        sparseIds.put(R.id.tvLabel, 4);
        sparseIds.put(R.id.tvDetailLabel, 5);
        sparseIds.put(R.id.takePic, 6);
        sparseIds.put(R.id.ivImage, 7);
        sparseIds.put(R.id.tvDelete, 8);
        sparseIds.put(R.id.vName, 9);
        sparseIds.put(R.id.tvName, 10);
        sparseIds.put(R.id.etName, 11);
        sparseIds.put(R.id.ivName, 12);
        sparseIds.put(R.id.tvDes, 13);
        sparseIds.put(R.id.etDes, 14);
        sparseIds.put(R.id.ivDes, 15);
        sparseIds.put(R.id.deleteBtn, 16);
        sparseIds.put(R.id.saveBtn, 17);
    }
}
