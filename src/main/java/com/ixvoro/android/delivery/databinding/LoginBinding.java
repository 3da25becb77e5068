/*
 * Gives typed access to a login form inside a ScrollView. It holds four label TextViews, username,
 * password and site-code EditTexts, a Spinner, a CheckBox, a Button, version and problem
 * TextViews, two ScrollingImageView instances and two ImageViews. The constructor resolves all
 * sixteen id-mapped views plus the root in one mapBindings pass and casts each slot to its field's
 * type. Several fields are named differently from the ids they come from, so the viewIdMap
 * entries, not the field names, tell which layout view each field holds. pendingFlags, under the
 * object's lock, is the only mutable state, and nothing is bound to data.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.ScrollingImageView;

public class LoginBinding extends ViewDataBinding {
    @NonNull
    public final TextView appName;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etSiteCode;
    @NonNull
    public final EditText etUsername;
    @NonNull
    public final ImageView ivCar;
    /**
     * Slot 16, taken from R.id.ivGas.
     */
    @NonNull
    public final ImageView ivExhaust;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;
    /**
     * Slot 9, taken from R.id.modeBox.
     */
    @NonNull
    public final CheckBox cbScanMode;
    /**
     * Slot 13, from R.id.scrollingView1; releasableViewSecond is slot 14, from
     * R.id.scrollingView2.
     */
    @NonNull
    public final ScrollingImageView releasableView;
    @NonNull
    public final ScrollingImageView releasableViewSecond;
    @NonNull
    private final ScrollView rootLayout;
    /**
     * Slot 8, taken from R.id.spServer.
     */
    @NonNull
    public final Spinner spinnerServer;
    @NonNull
    public final TextView tvPassword;
    @NonNull
    public final TextView tvProblem;
    @NonNull
    public final TextView tvSiteCode;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvVersion;

    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.appName, 1);
        viewIdMap.put(R.id.tvUserName, 2);
        // The id is spelled etUserName while the field is etUsername; both refer to slot 3.
        viewIdMap.put(R.id.etUserName, 3);
        viewIdMap.put(R.id.tvPassword, 4);
        viewIdMap.put(R.id.etPassword, 5);
        viewIdMap.put(R.id.tvSiteCode, 6);
        viewIdMap.put(R.id.etSiteCode, 7);
        viewIdMap.put(R.id.spServer, 8);
        viewIdMap.put(R.id.modeBox, 9);
        viewIdMap.put(R.id.tvVersion, 10);
        viewIdMap.put(R.id.btnLogin, 11);
        viewIdMap.put(R.id.tvProblem, 12);
        viewIdMap.put(R.id.scrollingView1, 13);
        viewIdMap.put(R.id.scrollingView2, 14);
        viewIdMap.put(R.id.ivCar, 15);
        viewIdMap.put(R.id.ivGas, 16);
    }

    public LoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 17 is the root at slot 0 plus sixteen mapped ids, the highest being 16 for R.id.ivGas.
        Object[] bindings = mapBindings(bindingComponent, root, 17, includedLayouts, viewIdMap);
        this.appName = (TextView) bindings[1];
        this.btnLogin = (Button) bindings[11];
        this.etPassword = (EditText) bindings[5];
        this.etSiteCode = (EditText) bindings[7];
        this.etUsername = (EditText) bindings[3];
        this.ivCar = (ImageView) bindings[15];
        this.ivExhaust = (ImageView) bindings[16];
        this.rootLayout = (ScrollView) bindings[0];
        // The root's tag is cleared only after mapBindings has used it.
        this.rootLayout.setTag(null);
        this.cbScanMode = (CheckBox) bindings[9];
        this.releasableView = (ScrollingImageView) bindings[13];
        this.releasableViewSecond = (ScrollingImageView) bindings[14];
        this.spinnerServer = (Spinner) bindings[8];
        this.tvPassword = (TextView) bindings[4];
        this.tvProblem = (TextView) bindings[12];
        this.tvSiteCode = (TextView) bindings[6];
        this.tvUserName = (TextView) bindings[2];
        this.tvVersion = (TextView) bindings[10];
        setRootTag(root);
        // Called after all fields are set, so the first rebind sees a fully built binding.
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
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is tracked, so a field change never asks for a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
