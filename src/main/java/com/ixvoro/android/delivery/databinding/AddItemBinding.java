/*
 * Finds the thirteen mapped views and the root once, in the constructor, and keeps them as typed
 * fields that callers use directly. The static id map fixes each view's slot, and the constructor
 * casts every slot to its field's type. The one flag field only records whether the scheduled
 * binding pass has run, because no data is bound to any view.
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
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

/**
 * Gives typed access to the views of the problem_add layout. It declares no variables.
 */
public class AddItemBinding extends ViewDataBinding {
    @NonNull
    public final Button addBtn;
    @NonNull
    public final EditText etName;
    @NonNull
    public final EditText etNumber;
    @NonNull
    public final ImageView ivDes;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivName;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout takePic;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvDes;
    @NonNull
    public final TextView tvFinish;
    @NonNull
    public final TextView tvLabel;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNumber;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to 1, and
     * executeBindings drops it to 0.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        // Each id maps to its slot in the array that mapBindings returns. Slot 0 is left for the
        // root, so the top slot, 13, needs an array of 14.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tvFinish, 1);
        viewIdMap.put(R.id.tvNumber, 2);
        viewIdMap.put(R.id.etNumber, 3);
        viewIdMap.put(R.id.tvLabel, 4);
        viewIdMap.put(R.id.takePic, 5);
        viewIdMap.put(R.id.ivImage, 6);
        viewIdMap.put(R.id.tvDelete, 7);
        viewIdMap.put(R.id.tvName, 8);
        viewIdMap.put(R.id.etName, 9);
        viewIdMap.put(R.id.ivName, 10);
        viewIdMap.put(R.id.tvDes, 11);
        viewIdMap.put(R.id.ivDes, 12);
        viewIdMap.put(R.id.addBtn, 13);
    }

    public AddItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One walk of the tree under root fills the slots; if a view's class doesn't fit the cast
        // for its slot, that cast throws ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 14, includedLayouts, viewIdMap);
        this.addBtn = (Button) bindings[13];
        this.etName = (EditText) bindings[9];
        this.etNumber = (EditText) bindings[3];
        this.ivDes = (ImageView) bindings[12];
        this.ivImage = (ImageView) bindings[6];
        this.ivName = (ImageView) bindings[10];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag after mapBindings has read it, so that setRootTag can
        // attach this binding to the view.
        this.rootLayout.setTag(null);
        this.takePic = (LinearLayout) bindings[5];
        this.tvDelete = (TextView) bindings[7];
        this.tvDes = (TextView) bindings[11];
        this.tvFinish = (TextView) bindings[1];
        this.tvLabel = (TextView) bindings[4];
        this.tvName = (TextView) bindings[8];
        this.tvNumber = (TextView) bindings[2];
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
            // True from construction until the first executeBindings, and again after each later
            // invalidateAll.
            if (this.pendingFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all the pass does, since no variable or observable feeds these
        // views.
        synchronized (this) {
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observables were passed to super, so a field change is never handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and answers true for any id and value.
        return true;
    }
}
