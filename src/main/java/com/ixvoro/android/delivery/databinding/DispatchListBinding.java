/*
 * Gives typed access to a CoordinatorLayout screen with an AppBarLayout, a Toolbar, six
 * LinearLayouts, four ImageViews, a TextView, a RecyclerView and a FloatingActionButton. The
 * constructor resolves all fifteen id-mapped views plus the root in one mapBindings pass and casts
 * each slot to its field's type. If the layout has a different view type at one of these ids,
 * construction fails with a ClassCastException. The only state that invalidateAll,
 * hasPendingBindings and executeBindings share is pendingFlags, guarded by the object's lock.
 * Nothing is bound to data.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class DispatchListBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final FloatingActionButton floatingBtn;
    @NonNull
    public final ImageView ivDispatchList;
    /**
     * This field is a TextView even though its name suggests an image. Slot 13 is cast to
     * TextView, so the view at R.id.ivLogo must be a TextView or a subclass of it.
     */
    @NonNull
    public final TextView ivLogo;
    @NonNull
    public final ImageView ivProblem;
    @NonNull
    public final ImageView ivSign;
    @NonNull
    public final ImageView ivTask;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final LinearLayout vDispatchList;
    @NonNull
    public final LinearLayout vProblem;
    @NonNull
    public final LinearLayout vSign;
    @NonNull
    public final LinearLayout vTask;
    @NonNull
    public final LinearLayout vTollCollapsed;
    @NonNull
    public final LinearLayout vTool;

    /**
     * -1 sets all bits, so hasPendingBindings reports true from construction until the first
     * executeBindings.
     */
    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Slots 1 to 15 follow the order of these puts, and slot 0 is the root. The floating
        // button comes from R.id.floating_btn although its field is named floatingBtn.
        viewIdMap.put(R.id.appBarLayout, 1);
        viewIdMap.put(R.id.vTollCollapsed, 2);
        viewIdMap.put(R.id.vTask, 3);
        viewIdMap.put(R.id.vDispatchList, 4);
        viewIdMap.put(R.id.vSign, 5);
        viewIdMap.put(R.id.vProblem, 6);
        viewIdMap.put(R.id.toolbar, 7);
        viewIdMap.put(R.id.vTool, 8);
        viewIdMap.put(R.id.ivTask, 9);
        viewIdMap.put(R.id.ivDispatchList, 10);
        viewIdMap.put(R.id.ivSign, 11);
        viewIdMap.put(R.id.ivProblem, 12);
        viewIdMap.put(R.id.ivLogo, 13);
        viewIdMap.put(R.id.recyclerView, 14);
        viewIdMap.put(R.id.floating_btn, 15);
    }

    public DispatchListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 16 is the root plus fifteen mapped ids. The size must be greater than the largest slot
        // number, here 15.
        Object[] bindings = mapBindings(bindingComponent, root, 16, includedLayouts, viewIdMap);
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.floatingBtn = (FloatingActionButton) bindings[15];
        this.ivDispatchList = (ImageView) bindings[10];
        this.ivLogo = (TextView) bindings[13];
        this.ivProblem = (ImageView) bindings[12];
        this.ivSign = (ImageView) bindings[11];
        this.ivTask = (ImageView) bindings[9];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // The root's tag is cleared once mapping is done, before setRootTag stores this binding
        // against the root view.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[14];
        this.toolbar = (Toolbar) bindings[7];
        this.vDispatchList = (LinearLayout) bindings[4];
        this.vProblem = (LinearLayout) bindings[6];
        this.vSign = (LinearLayout) bindings[5];
        this.vTask = (LinearLayout) bindings[3];
        this.vTollCollapsed = (LinearLayout) bindings[2];
        this.vTool = (LinearLayout) bindings[8];
        setRootTag(root);
        // Runs last, after every final field is assigned, and schedules the first rebind.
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
            // The flags are read and cleared under the lock, so a later invalidateAll sets them
            // again and triggers another pass.
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no observed field change needs a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
