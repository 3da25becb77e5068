/*
 * Exposes a search screen's views as final fields: a LimitEditText, an ImageView, a TextView, a
 * TabLayout, a ViewPager, a bottom LinearLayout, and sign and problem Buttons, with a
 * RelativeLayout as the root. The constructor casts nine mapBindings slots into those fields. A
 * dirty flag under the object's lock tracks pending rebinds, and no values are bound.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.LimitEditText;

public class SearchTabBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdIndex;

    static {
        includedLayouts = null;
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.etSearch, 1);
        viewIdIndex.put(R.id.ivCapture, 2);
        // sortingBtn at slot 3 is cast to TextView, not Button.
        viewIdIndex.put(R.id.sortingBtn, 3);
        viewIdIndex.put(R.id.tabLayout, 4);
        viewIdIndex.put(R.id.viewPager, 5);
        viewIdIndex.put(R.id.bottomView, 6);
        viewIdIndex.put(R.id.btnSign, 7);
        viewIdIndex.put(R.id.btnProblem, 8);
    }

    // views
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final Button btnProblem;
    @NonNull
    public final Button btnSign;
    @NonNull
    public final LimitEditText etSearch;
    @NonNull
    public final ImageView ivCapture;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView sortingBtn;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    private long dirtyFlags = -1;

    public SearchTabBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0 and eight mapped ids after it.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdIndex);
        this.bottomLayout = (LinearLayout) bindings[6];
        this.btnProblem = (Button) bindings[8];
        this.btnSign = (Button) bindings[7];
        // The cast needs the view at slot 1 to be a LimitEditText or a subclass; otherwise it
        // throws ClassCastException.
        this.etSearch = (LimitEditText) bindings[1];
        this.ivCapture = (ImageView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain tag; setRootTag below then links this binding to the root view.
        this.rootLayout.setTag(null);
        this.sortingBtn = (TextView) bindings[3];
        this.tabLayout = (TabLayout) bindings[4];
        this.viewPager = (ViewPager) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, and requestRebind below schedules executeBindings to
                // clear it.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings first runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every id is reported as set, though nothing is kept.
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
            // The locked swap keeps the reset from overlapping invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}
