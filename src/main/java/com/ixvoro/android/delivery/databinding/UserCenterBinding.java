/*
 * Gives callers typed access to one layout's Toolbar, avatar image, data container and seven text
 * views. These are read from slots 1 to 10 of an eleven-slot array that mapBindings fills from the
 * LinearLayout root using viewIdMap. The binding has no data variables, so invalidateAll,
 * hasPendingBindings and executeBindings only move a synchronized dirty flag between 1 and 0
 * without updating views.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class UserCenterBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final TextView aboutText;
    public final ImageView avatarImage;
    public final LinearLayout dataView;
    public final TextView helperText;
    public final TextView logoutText;
    private long dirtyFlags = -1;
    private final LinearLayout root;
    public final Toolbar toolbar;
    public final TextView updateText;
    public final TextView uploadErrorText;
    public final TextView userIdText;
    public final TextView userNameText;

    static {
        // Ten ids take slots 1 to 10, which is why the constructor asks mapBindings for 11 slots.
        // Each number must match the index the constructor casts; for example, R.id.tvLoginout at
        // 10 becomes logoutText.
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.vData, 2);
        viewIdMap.put(R.id.ivAvatar, 3);
        viewIdMap.put(R.id.tvUserId, 4);
        viewIdMap.put(R.id.tvUserName, 5);
        viewIdMap.put(R.id.tvUpdate, 6);
        viewIdMap.put(R.id.tvAbout, 7);
        viewIdMap.put(R.id.tvHelper, 8);
        viewIdMap.put(R.id.tvUploadExeption, 9);
        viewIdMap.put(R.id.tvLoginout, 10);
    }

    public UserCenterBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View rootView) {
        super(bindingComponent, rootView, 0);
        // Each cast below throws ClassCastException if the view at an id is of another type, such
        // as a non-Toolbar view at R.id.toolbar.
        Object[] bindings = mapBindings(bindingComponent, rootView, 11, includedLayouts, viewIdMap);
        this.avatarImage = (ImageView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.aboutText = (TextView) bindings[7];
        this.helperText = (TextView) bindings[8];
        this.logoutText = (TextView) bindings[10];
        this.updateText = (TextView) bindings[6];
        this.uploadErrorText = (TextView) bindings[9];
        this.userIdText = (TextView) bindings[4];
        this.userNameText = (TextView) bindings[5];
        this.dataView = (LinearLayout) bindings[2];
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
        // The pending flags are taken and zeroed in one locked step. An invalidateAll on another
        // thread therefore either lands before and is absorbed, or lands after and leaves the flag
        // at 1 for the next pass.
        synchronized (this) {
            long pendingFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
