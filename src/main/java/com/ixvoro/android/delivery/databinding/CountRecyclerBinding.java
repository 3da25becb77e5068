/*
 * Gives direct access to a LinearLayout with a count text, a RecyclerView, two groups that each
 * pair a label, an EditText and an ImageView, a notice text, and delete and save buttons. The
 * constructor fills every field from one mapBindings pass, tags the root with this binding and
 * marks it dirty. invalidateAll, hasPendingBindings and executeBindings share that flag under a
 * lock on this instance. Several ids also appear in BillEditBinding, such as vName, etName, etDes,
 * deleteBtn, saveBtn and tvDetailLabel, but they take different slot numbers here. Slot indexes
 * cannot be copied between the two classes.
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

public class CountRecyclerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final TextView tvCount;
    public final Button btnDelete;
    public final EditText etProblemCause;
    public final EditText etProblemType;
    public final ImageView btnProblemModel;
    public final ImageView btnProblemType;
    @NonNull
    private final LinearLayout rootLayout;
    public final RecyclerView recyclerView;
    public final Button btnSave;
    public final TextView desText;
    public final TextView tvProblemTypeLabel;
    public final LinearLayout nameLayout;
    public final TextView tvNotice;
    /**
     * -1 marks everything pending until executeBindings first zeroes it.
     */
    private long dirtyFlags = -1;

    public CountRecyclerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root at 0 plus the twelve ids in sparseIds at 1 to 12. Each new id
        // needs the next slot and a count one higher.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, sparseIds);
        // Slots follow sparseIds rather than declaration order: tvCount is 1 and recyclerView is
        // 2.
        this.tvCount = (TextView) bindings[1];
        // deleteBtn is slot 10 here, while the bill editing binding puts the same id at 16.
        this.btnDelete = (Button) bindings[10];
        this.etProblemCause = (EditText) bindings[8];
        // etProblemType reads etName at slot 5 and etProblemCause reads etDes at slot 8. The label
        // between them, tvDes at 7, is exposed as desText.
        this.etProblemType = (EditText) bindings[5];
        this.btnProblemModel = (ImageView) bindings[9];
        this.btnProblemType = (ImageView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's mapping tag is cleared before setRootTag stores this binding on the root
        // view.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.btnSave = (Button) bindings[11];
        this.desText = (TextView) bindings[7];
        this.tvProblemTypeLabel = (TextView) bindings[4];
        this.nameLayout = (LinearLayout) bindings[3];
        // tvNotice is the tvDetailLabel id at slot 12, the highest in this map.
        this.tvNotice = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the single pending flag that hasPendingBindings checks.
            dirtyFlags = 1;
        }
        // Schedules a rebind, so executeBindings will run later and reset the flag.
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
        // Takes and zeroes the flags atomically with respect to invalidateAll and
        // hasPendingBindings, which lock on the same instance.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                // No observable fields are registered, so every localFieldId reaches default and
                // reports that nothing changed.
                return false;
        }
    }

    static {
        includes = null;
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.countText, 1);
        sparseIds.put(R.id.recyclerView, 2);
        sparseIds.put(R.id.vName, 3);
        sparseIds.put(R.id.tvName, 4);
        sparseIds.put(R.id.etName, 5);
        sparseIds.put(R.id.ivName, 6);
        sparseIds.put(R.id.tvDes, 7);
        sparseIds.put(R.id.etDes, 8);
        sparseIds.put(R.id.ivDes, 9);
        sparseIds.put(R.id.deleteBtn, 10);
        sparseIds.put(R.id.saveBtn, 11);
        sparseIds.put(R.id.tvDetailLabel, 12);
    }
}
