/*
 * Holds typed references to five text views and a button under a LinearLayout root, looked up once
 * by mapBindings through the static id table. There are no binding variables, so setVariable
 * accepts anything and executeBindings only clears the dirty flag. Callers set content and
 * listeners on the public fields directly.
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

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class ShareDialogBinding extends ViewDataBinding {
    /**
     * Set inline to null because the layout embeds no other layouts; the id table is filled in the
     * static block instead.
     */
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Six ids map to slots 1 to 6, and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // dirtyFlag 是用来判断是否值发生变化
    private long dirtyFlags = -1L;

    @NonNull
    public final Button cancelButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView copyLinkText;
    @NonNull
    public final TextView explorerText;
    @NonNull
    public final TextView favoriteText;
    @NonNull
    public final TextView sessionText;
    @NonNull
    public final TextView timelineText;

    static {
        // Order fixes the slots. For example, R.id.btCancel goes to slot 6, which the constructor
        // casts to cancelButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTimeline, 1);
        sViewsWithIds.put(R.id.tvSession, 2);
        sViewsWithIds.put(R.id.tvFavorite, 3);
        sViewsWithIds.put(R.id.tvCopyLink, 4);
        sViewsWithIds.put(R.id.tvExplorer, 5);
        sViewsWithIds.put(R.id.btCancel, 6);
    }

    public ShareDialogBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        // 0 tells the base class that no observable fields are tracked.
        super(dataBindingComponent, root, 0);

        // 获取到布局中的各元素
        Object[] bindings = mapBindings(dataBindingComponent, root, 7, includedLayouts, sViewsWithIds);

        this.cancelButton = (Button) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag that mapBindings has already read.
        this.rootLayout.setTag((Object) null);
        this.copyLinkText = (TextView) bindings[4];
        this.explorerText = (TextView) bindings[5];
        this.favoriteText = (TextView) bindings[3];
        this.sessionText = (TextView) bindings[2];
        this.timelineText = (TextView) bindings[1];

        // Ties this binding to the root view so the library can find it again.
        setRootTag(root);

        // Schedules the first pass, which leaves the flag at 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit replaces the initial -1 or any leftover value.
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero until the scheduled pass has run.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing the value.
        return true;
    }

    // 常用于更新布局中的控件内容
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The pass takes and zeroes the flag under the lock and applies nothing, because there
            // are no expressions.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No ids are handled, so the result is always false.
        switch (localFieldId) {
        }
        return false;
    }
}
