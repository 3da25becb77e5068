/*
 * Binds the search screen layout's nine id-bearing views: a sort button, a search bar with an
 * image and an edit field, a swipe-refresh container with tabs and a pager, a frame and an
 * empty-state text. It also binds the RelativeLayout root. The constructor maps them once by id
 * into public fields, then tags the root and requests a first rebind. No variables are bound, so
 * executeBindings only resets the pending flag.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class SearchListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Slots 1 to 9 by view id, with the root at 0, for 10 slots in total.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Field names differ from some ids: distance_sort_btn fills btnDistanceSort, scan_img
        // fills ivScan, search_content fills etSearchContent, and frame_layout fills frameLayout.
        viewIdMap.put(R.id.distance_sort_btn, 1);
        viewIdMap.put(R.id.search_layout, 2);
        viewIdMap.put(R.id.scan_img, 3);
        viewIdMap.put(R.id.search_content, 4);
        viewIdMap.put(R.id.swipe_refresh, 5);
        viewIdMap.put(R.id.tabLayout, 6);
        viewIdMap.put(R.id.viewPager, 7);
        viewIdMap.put(R.id.frame_layout, 8);
        viewIdMap.put(R.id.tvEmpty, 9);
    }
    @NonNull
    public final Button btnDistanceSort;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ImageView ivScan;
    @NonNull
    public final EditText etSearchContent;
    @NonNull
    public final LinearLayout searchLayout;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final TextView tvEmpty;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1;

    public SearchListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap);
        // Each cast must match the layout's view class at that id; SwipeRefreshLayout, TabLayout
        // and ViewPager come from the support libraries imported above. A mismatch throws
        // ClassCastException here.
        this.btnDistanceSort = (Button) bindings[1];
        this.frameLayout = (FrameLayout) bindings[8];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping; setRootTag then attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        this.ivScan = (ImageView) bindings[3];
        this.etSearchContent = (EditText) bindings[4];
        this.searchLayout = (LinearLayout) bindings[2];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[5];
        this.tabLayout = (TabLayout) bindings[6];
        this.tvEmpty = (TextView) bindings[9];
        this.viewPager = (ViewPager) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Writes the one dirty bit under the lock and schedules a rebind.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means executeBindings has not yet run since the last invalidation.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Resets the flags atomically with reading them. No view is updated because none has a
            // bound value.
            this.dirtyFlags = 0;
        }
    }
}
