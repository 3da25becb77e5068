/*
 * Typed references to one row's views, under a RelativeLayout root: two ImageViews, three
 * TextViews, a LinearLayout, a RelativeLayout and a Button. The constructor casts the nine slots
 * that mapBindings returns into final fields. A dirty flag guarded by the object's lock tracks
 * pending rebinds, and a rebind only clears that flag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class InterceptItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        // ivCheckBox takes slot 1 and is cast to ImageView, so checkBoxIcon is an ImageView.
        viewIdIndex.put(R.id.ivCheckBox, 1);
        viewIdIndex.put(R.id.llBillInfo, 2);
        viewIdIndex.put(R.id.tvBillCode, 3);
        viewIdIndex.put(R.id.tvDispatcher, 4);
        viewIdIndex.put(R.id.ivArrow, 5);
        // llOperateZone at slot 6 is held as a RelativeLayout, while llBillInfo at slot 2 is held
        // as a LinearLayout.
        viewIdIndex.put(R.id.llOperateZone, 6);
        viewIdIndex.put(R.id.tvBillTag, 7);
        viewIdIndex.put(R.id.btnIntercept, 8);
    }

    // views
    @NonNull
    public final Button interceptButton;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final ImageView checkBoxIcon;
    @NonNull
    public final LinearLayout billInfoLayout;
    @NonNull
    public final RelativeLayout operateZoneLayout;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView billCodeText;
    @NonNull
    public final TextView billTagText;
    @NonNull
    public final TextView dispatcherText;

    private long dirtyFlags = -1;

    public InterceptItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0 and slots 1 to 8 from viewIdIndex.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdIndex);
        this.interceptButton = (Button) bindings[8];
        this.arrowIcon = (ImageView) bindings[5];
        this.checkBoxIcon = (ImageView) bindings[1];
        this.billInfoLayout = (LinearLayout) bindings[2];
        this.operateZoneLayout = (RelativeLayout) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain tag; setRootTag below then links the root to this binding.
        this.rootLayout.setTag(null);
        this.billCodeText = (TextView) bindings[3];
        this.billTagText = (TextView) bindings[7];
        this.dispatcherText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Pending state is one bit, so repeated calls before a rebind just set it again.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for every id, yet nothing is stored, so calling this has no effect on the
        // views.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Once this runs, hasPendingBindings returns false until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
