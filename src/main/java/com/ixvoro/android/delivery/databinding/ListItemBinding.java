/*
 * Collects nine identified views of one layout, plus its LinearLayout root, into typed fields. It
 * uses viewIdMap slots 1 to 9 and a ten-slot array filled by mapBindings. No data is bound, so the
 * flag methods only track whether a rebind is pending, and executeBindings clears the flag without
 * updating any view.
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

public class ListItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final LinearLayout actionView;
    public final ImageView arrowImage;
    public final ImageView checkBox;
    public final TextView contentText;
    private long dirtyFlags = -1;
    public final TextView leftText;
    public final TextView numberText;
    public final TextView reminderText;
    public final LinearLayout reminderView;
    /**
     * Public here, unlike the private roots of the other bindings, so callers can reach the
     * container itself. It is read from slot 0 of the mapped array.
     */
    public final LinearLayout root;
    public final TextView rightText;

    static {
        viewIdMap.put(R.id.checkBox, 1);
        viewIdMap.put(R.id.tvNumber, 2);
        viewIdMap.put(R.id.tvText, 3);
        viewIdMap.put(R.id.vReminder, 4);
        viewIdMap.put(R.id.tvReminder, 5);
        viewIdMap.put(R.id.vAction, 6);
        viewIdMap.put(R.id.tvLeft, 7);
        viewIdMap.put(R.id.tvRight, 8);
        viewIdMap.put(R.id.ivArrow, 9);
    }

    public ListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        super(bindingComponent, rootView, 0);
        Object[] bindings = mapBindings(bindingComponent, rootView, 10, includedLayouts, viewIdMap);
        this.checkBox = (ImageView) bindings[1];
        this.arrowImage = (ImageView) bindings[9];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.leftText = (TextView) bindings[7];
        this.numberText = (TextView) bindings[2];
        this.reminderText = (TextView) bindings[5];
        this.rightText = (TextView) bindings[8];
        this.contentText = (TextView) bindings[3];
        this.actionView = (LinearLayout) bindings[6];
        this.reminderView = (LinearLayout) bindings[4];
        setRootTag(rootView);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, which covers both the initial -1 and the 1 set
            // by invalidateAll. After executeBindings stores 0, this returns false until the next
            // invalidateAll.
            long flags = this.dirtyFlags;
            if (flags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered no observable fields with the base class (the 0 passed to
        // super), so there is nothing to react to and no change ever marks the binding dirty.
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
