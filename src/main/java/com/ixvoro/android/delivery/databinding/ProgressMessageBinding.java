/*
 * Places a ProgressBar and a TextView from one layout into public fields. They come from slots 1
 * and 2 of a three-slot array that mapBindings fills from the LinearLayout root. Nothing is
 * data-bound; the synchronized dirty flag only says whether executeBindings, which just resets it,
 * still has to run.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class ProgressMessageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final TextView messageText;
    public final ProgressBar progressBar;
    private long dirtyFlags = -1;
    /**
     * Private and used only in the constructor to clear the root's plain tag.
     */
    private final LinearLayout root;

    static {
        viewIdMap.put(R.id.progressBar, 1);
        viewIdMap.put(R.id.tvMessage, 2);
    }

    public ProgressMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        super(bindingComponent, rootView, 0);
        // Both ids are resolved in one pass of mapBindings over the tree. An id it does not find
        // leaves that slot null, so progressBar or messageText would be null rather than throw.
        Object[] bindings = mapBindings(bindingComponent, rootView, 3, includedLayouts, viewIdMap);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.messageText = (TextView) bindings[2];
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
            long flags = this.dirtyFlags;
            if (flags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
