/*
 * Gives typed access to the views of one inflated layout. A static table maps nine view ids to
 * array slots, the constructor has mapBindings fill a ten-slot array from the root view, and each
 * slot is then cast into a field. No data variables or observables are bound, so the remaining
 * methods only keep a dirty flag, and executeBindings clears it without writing to any view. A
 * view at one of these ids that is not of its field's type makes construction throw a
 * ClassCastException.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class AccountSettingsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    public final ImageView avatarImage;
    /**
     * Starts at -1, which is nonzero, so the binding already counts as pending before the
     * constructor's invalidateAll sets it to 1; only executeBindings brings it back to 0.
     */
    private long dirtyFlags = -1;
    public final ImageButton modifyButton;
    public final TextView passwordLabel;
    public final TextView passwordText;
    public final RelativeLayout qrCodeLayout;
    private final NestedScrollView scrollView;
    public final TextView siteCodeText;
    public final TextView siteNameText;
    public final TextView userCodeText;
    public final TextView usernameText;

    static {
        // Slot 0 is kept for the root view, so the ids take slots 1 to 9 and the constructor's
        // array size is 10. A new id needs the next slot and the size raised by one, or
        // mapBindings would write past the end of the array.
        viewIdMap.put(R.id.ivAvatar, 1);
        viewIdMap.put(R.id.tvUsercode, 2);
        viewIdMap.put(R.id.tvUsername, 3);
        viewIdMap.put(R.id.pwd_text, 4);
        viewIdMap.put(R.id.password_text, 5);
        viewIdMap.put(R.id.modify_btn, 6);
        viewIdMap.put(R.id.tvSiteCode, 7);
        viewIdMap.put(R.id.tvSiteName, 8);
        viewIdMap.put(R.id.rlQRCode, 9);
    }

    public AccountSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap);
        this.avatarImage = (ImageView) bindings[1];
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.modifyButton = (ImageButton) bindings[6];
        this.passwordText = (TextView) bindings[5];
        this.passwordLabel = (TextView) bindings[4];
        this.qrCodeLayout = (RelativeLayout) bindings[9];
        this.siteCodeText = (TextView) bindings[7];
        this.siteNameText = (TextView) bindings[8];
        this.userCodeText = (TextView) bindings[2];
        this.usernameText = (TextView) bindings[3];
        setRootTag(root);
        // Called last, after every field is assigned, so the rebind it schedules runs against a
        // fully built binding.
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
