/*
 * Exposes the views of a ScrollView-rooted layout, mostly RelativeLayout and LinearLayout rows
 * plus two AnimationSwitchButton toggles, after mapBindings has filed them into slots by the
 * static id table. Several field names do not echo their ids; otherHiddenEntry, for instance, is
 * read from the R.id.vPhone slot. The table and the constructor's indices are therefore the only
 * reliable link. No binding variables exist, and the synchronized dirty flag only tracks whether a
 * rebind pass is pending.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.widget.AnimationSwitchButton;

/**
 * DataBinding Class
 */
@SuppressWarnings("unused")
public class SettingsMoreBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    /**
     * Filled in the static block; slot 0 is left for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set until invalidateAll in the constructor sets it to 1.
     */
    private long dirtyFlags = -1L;

    @NonNull
    public final TextView phoneText;
    @NonNull
    private final ScrollView rootScrollView;
    @NonNull
    public final AnimationSwitchButton switchAutoLogin;

    @NonNull
    public final AnimationSwitchButton switchJaq;
    @NonNull
    public final TextView uploadLogEntry;
    @NonNull
    public final RelativeLayout assistantEntry;
    @NonNull
    public final LinearLayout autoLoginLayout;
    @NonNull
    public final RelativeLayout bluetoothScanEntry;
    @NonNull
    public final RelativeLayout addDataEntry;
    @NonNull
    public final LinearLayout hiddenEntry;
    @NonNull
    public final RelativeLayout notificationEntry;
    @NonNull
    public final LinearLayout otherHiddenEntry;
    /**
     * A plain View cast from slot 12, so no widget-specific type is required there.
     */
    @NonNull
    public final View addDataExtra;

    static {
        includedLayouts = null;
        // Slots 1..12 are taken in this order. The R name tvUploadExeption must match the layout
        // id exactly as written.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vData, 1);
        sViewsWithIds.put(R.id.vJaq, 2);
        sViewsWithIds.put(R.id.msJaq, 3);
        sViewsWithIds.put(R.id.vAutoLogin, 4);
        sViewsWithIds.put(R.id.msAutoLogin, 5);
        sViewsWithIds.put(R.id.vAssistance, 6);
        sViewsWithIds.put(R.id.vNotification, 7);
        sViewsWithIds.put(R.id.vBluetooth, 8);
        sViewsWithIds.put(R.id.vPhone, 9);
        sViewsWithIds.put(R.id.activity_setting_phone, 10);
        sViewsWithIds.put(R.id.tvUploadExeption, 11);
        sViewsWithIds.put(R.id.vDataExtra, 12);
    }

    public SettingsMoreBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View root) {
        super(dataBindingComponent, root, 0);
        // 13 slots: the root at 0 and the table ids at 1 to 12. For example,
        // R.id.activity_setting_phone is slot 10, which is read as phoneText.
        Object[] bindings = mapBindings(dataBindingComponent, root, 13, includedLayouts, sViewsWithIds);
        this.phoneText = (TextView)bindings[10];
        this.rootScrollView = (ScrollView)bindings[0];
        // Clears the root's tag now that mapBindings is done with it.
        this.rootScrollView.setTag((Object) null);
        this.switchAutoLogin = (AnimationSwitchButton)bindings[5];
        this.switchJaq = (AnimationSwitchButton)bindings[3];
        this.uploadLogEntry = (TextView)bindings[11];
        this.assistantEntry = (RelativeLayout)bindings[6];
        this.autoLoginLayout = (LinearLayout)bindings[4];
        this.bluetoothScanEntry = (RelativeLayout)bindings[8];
        this.addDataEntry = (RelativeLayout)bindings[1];
        this.hiddenEntry = (LinearLayout)bindings[2];
        this.notificationEntry = (RelativeLayout)bindings[7];
        this.otherHiddenEntry = (LinearLayout)bindings[9];
        this.addDataExtra = (View)bindings[12];
        // Records this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites all pending bits with 1 while holding the lock.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work until executeBindings resets the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Accepts any id and keeps nothing.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Nothing is applied after the snapshot; zeroing the flag is the only effect.
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so nothing matches and false is returned.
        switch (localFieldId) {
        }
        return false;
    }
}
