/*
 * Gives typed access to a ScrollView-rooted layout of eight AnimationSwitchButton toggles and four
 * text views, located once by mapBindings through the static id table. Field names differ from the
 * layout ids, so the slot numbers are the only link. For example, R.id.dispatch_alert goes to slot
 * 4 and is read back as switchDispatchAlert. There are no variables; the synchronized dirty flag
 * is set by invalidateAll and cleared by executeBindings, which changes no views.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.AnimationSwitchButton;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class SettingsBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Twelve ids map to slots 1 to 12; the root takes slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 until the constructor's invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final AnimationSwitchButton switchAutoUpload;

    @NonNull
    public final AnimationSwitchButton switchChargeBill;

    @NonNull
    public final AnimationSwitchButton switchDispatch;

    @NonNull
    public final AnimationSwitchButton switchReceiveBillCode;

    @NonNull
    public final AnimationSwitchButton switchWeightAlert;
    @NonNull
    public final TextView tvAutoUpload;
    @NonNull
    public final TextView tvWeightAlert;
    @NonNull
    public final AnimationSwitchButton switchDispatchAlert;
    /**
     * Slot 0; kept only so its tag can be cleared.
     */
    @NonNull
    private final ScrollView rootScrollView;
    @NonNull
    public final AnimationSwitchButton switchDispatchFeed;

    @NonNull
    public final AnimationSwitchButton switchVolumeFlash;
    @NonNull
    public final TextView tvSyncData;
    @NonNull
    public final TextView tvSyncDataTime;


    static {
        includedLayouts = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the table order, not the field order: switchDispatch is slot 1, while
        // switchAutoUpload is slot 12.
        sViewsWithIds.put(R.id.activity_setting_msDispatch, 1);
        sViewsWithIds.put(R.id.activity_setting_msReceiveBillCode, 2);
        sViewsWithIds.put(R.id.activity_setting_msChargeBillCode, 3);
        sViewsWithIds.put(R.id.dispatch_alert, 4);
        sViewsWithIds.put(R.id.msVolumeFlash, 5);
        sViewsWithIds.put(R.id.msDispatchFeed, 6);
        sViewsWithIds.put(R.id.activity_setting_tvWeightAlert, 7);
        sViewsWithIds.put(R.id.activity_setting_msWeightAlert, 8);
        sViewsWithIds.put(R.id.tvSyncData, 9);
        sViewsWithIds.put(R.id.tvSyncDataTime, 10);
        sViewsWithIds.put(R.id.activity_setting_tvAutoUpload, 11);
        sViewsWithIds.put(R.id.activity_setting_msAutoUpload, 12);
    }

    public SettingsBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        // 13 is the root plus twelve ids. Each cast must match the widget class in the layout, or
        // construction fails with a ClassCastException.
        Object[] bindings = mapBindings(dataBindingComponent, root, 13, includedLayouts, sViewsWithIds);
        this.switchAutoUpload = (AnimationSwitchButton)bindings[12];
        this.switchChargeBill = (AnimationSwitchButton)bindings[3];
        this.switchDispatch = (AnimationSwitchButton)bindings[1];
        this.switchReceiveBillCode = (AnimationSwitchButton)bindings[2];
        this.switchWeightAlert = (AnimationSwitchButton)bindings[8];
        this.tvAutoUpload = (TextView)bindings[11];
        this.tvWeightAlert = (TextView)bindings[7];
        this.switchDispatchAlert = (AnimationSwitchButton)bindings[4];
        this.rootScrollView = (ScrollView)bindings[0];
        // Drops the root tag after mapBindings has read it.
        this.rootScrollView.setTag((Object) null);
        this.switchDispatchFeed = (AnimationSwitchButton)bindings[6];
        this.switchVolumeFlash = (AnimationSwitchButton)bindings[5];
        this.tvSyncData = (TextView)bindings[9];
        this.tvSyncDataTime = (TextView)bindings[10];
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single pending bit, discarding whatever was there.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a scheduled pass has not yet cleared the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // The argument is not stored; true comes back for every id.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Taking and zeroing the flag under the lock is the whole pass, since there are no
            // expressions.
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, no id is handled and false is returned.
        switch (localFieldId) {
        }
        return false;
    }
}
