/*
 * Binds a LinearLayout with a LimitEditText input, a query button, a message detail layout and
 * four TextViews for the title, the site id, the status and the restart time. One mapBindings pass
 * fills every field by the slot numbers in sparseIds. The constructor then clears the root's tag,
 * attaches this binding and marks it dirty. invalidateAll, hasPendingBindings and executeBindings
 * share that flag under a lock on this instance. The view with the etSiteMessage id must be a
 * LimitEditText, or the cast in the constructor throws ClassCastException.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.LimitEditText;

public class SiteDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final LinearLayout messageDetailLayout;
    public final Button queryButton;
    public final LimitEditText siteMessageEditText;
    @NonNull
    private final LinearLayout rootLayout;
    public final TextView restartTimeText;
    public final TextView siteIdText;
    public final TextView siteStatusText;
    public final TextView titleText;
    /**
     * -1 means pending from the moment of construction.
     */
    private long dirtyFlags = -1;

    public SiteDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root at 0 and the seven ids at 1 to 7, from etSiteMessage through
        // tvRestartTime.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, sparseIds);
        this.messageDetailLayout = (LinearLayout) bindings[3];
        this.queryButton = (Button) bindings[2];
        // This cast is the only one to a class from this app's widget package, so it ties the
        // layout to that view type.
        this.siteMessageEditText = (LimitEditText) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root tag is cleared after mapping so setRootTag can store this binding on the root.
        this.rootLayout.setTag(null);
        // restartTimeText is tvRestartTime at slot 7, the highest slot.
        this.restartTimeText = (TextView) bindings[7];
        this.siteIdText = (TextView) bindings[5];
        this.siteStatusText = (TextView) bindings[6];
        this.titleText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the pending flag. The following requestRebind schedules executeBindings.
            dirtyFlags = 1;
        }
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
        synchronized (this) {
            // Copies and zeroes the flag atomically with respect to the other locked methods.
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
        sparseIds.put(R.id.etSiteMessage, 1);
        sparseIds.put(R.id.btnQuery, 2);
        sparseIds.put(R.id.LLMessageDetail, 3);
        sparseIds.put(R.id.tvTitleSite, 4);
        sparseIds.put(R.id.tvSiteId, 5);
        sparseIds.put(R.id.tvSiteStatus, 6);
        sparseIds.put(R.id.tvRestartTime, 7);
    }
}
