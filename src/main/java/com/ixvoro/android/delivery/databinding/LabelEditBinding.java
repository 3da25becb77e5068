/*
 * Exposes the views of a form rooted in a ScrollView: a bill code row, label texts, a frame
 * holding a picture area with a delete label, state, name and description input rows, a label row
 * with a message text, and delete and save buttons. The static block gives each of 26 ids a slot.
 * mapBindings fills a 27-slot array from the view tree, with slot 0 as the ScrollView, and the
 * constructor casts each slot into its field. With no variables or observed fields, the other
 * methods only set, test and clear one dirty flag.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LabelEditBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Starts at -1, so hasPendingBindings is true before any binding pass.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button deleteBtn;
    @NonNull
    public final EditText etDes;
    @NonNull
    public final EditText etName;
    @NonNull
    public final EditText etNumber;
    @NonNull
    public final EditText etState;
    @NonNull
    public final ImageView ivDes;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivName;
    @NonNull
    public final ImageView ivState;
    /**
     * Private; the ScrollView root is reached from outside through getRoot().
     */
    @NonNull
    private final ScrollView rootScrollView;
    @NonNull
    public final FrameLayout picOrSignLayout;
    @NonNull
    public final Button saveBtn;
    @NonNull
    public final LinearLayout takePicLayout;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvDes;
    @NonNull
    public final TextView tvDetailLabel;
    @NonNull
    public final TextView tvLabel;
    @NonNull
    public final TextView tvLabelText;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvState;
    @NonNull
    public final LinearLayout billCodeLayout;
    @NonNull
    public final LinearLayout desLayout;
    @NonNull
    public final LinearLayout labelLayout;
    @NonNull
    public final LinearLayout nameLayout;
    @NonNull
    public final LinearLayout stateLayout;

    public LabelEditBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 27 slots: the root plus ids 1 to 26. Index 26, for saveBtn, sets the minimum size.
        Object[] bindings = mapBindings(bindingComponent, root, 27, includedLayouts, viewIds);
        this.deleteBtn = (Button)bindings[25];
        this.etDes = (EditText)bindings[20];
        this.etName = (EditText)bindings[16];
        this.etNumber = (EditText)bindings[3];
        this.etState = (EditText)bindings[12];
        this.ivDes = (ImageView)bindings[21];
        this.ivImage = (ImageView)bindings[8];
        this.ivName = (ImageView)bindings[17];
        this.ivState = (ImageView)bindings[13];
        this.rootScrollView = (ScrollView)bindings[0];
        // Drops the tag used to find the root during mapping.
        this.rootScrollView.setTag((Object)null);
        // Slot 6 comes from R.id.picOrSignState.
        this.picOrSignLayout = (FrameLayout)bindings[6];
        this.saveBtn = (Button)bindings[26];
        this.takePicLayout = (LinearLayout)bindings[7];
        this.tvDelete = (TextView)bindings[9];
        this.tvDes = (TextView)bindings[19];
        this.tvDetailLabel = (TextView)bindings[5];
        this.tvLabel = (TextView)bindings[4];
        this.tvLabelText = (TextView)bindings[23];
        this.tvMessage = (TextView)bindings[24];
        this.tvName = (TextView)bindings[15];
        this.tvNumber = (TextView)bindings[2];
        this.tvState = (TextView)bindings[11];
        // From here on, the five LinearLayout row fields come from the ids vBillCode, vDes,
        // vLabel, vName and vState.
        this.billCodeLayout = (LinearLayout)bindings[1];
        this.desLayout = (LinearLayout)bindings[18];
        this.labelLayout = (LinearLayout)bindings[22];
        this.nameLayout = (LinearLayout)bindings[14];
        this.stateLayout = (LinearLayout)bindings[10];
        // Attaches this binding to the root view for later lookup from that view.
        this.setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        this.invalidateAll();
    }

    static {
        // Order here follows the slot numbers, not the field order. Each number must equal the
        // index the constructor casts, or the matching cast fails.
        viewIds.put(com.ixvoro.android.delivery.R.id.vBillCode, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvNumber, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.etNumber, 3);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvLabel, 4);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDetailLabel, 5);
        viewIds.put(com.ixvoro.android.delivery.R.id.picOrSignState, 6);
        viewIds.put(com.ixvoro.android.delivery.R.id.takePic, 7);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivImage, 8);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDelete, 9);
        viewIds.put(com.ixvoro.android.delivery.R.id.vState, 10);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvState, 11);
        viewIds.put(com.ixvoro.android.delivery.R.id.etState, 12);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivState, 13);
        viewIds.put(com.ixvoro.android.delivery.R.id.vName, 14);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvName, 15);
        viewIds.put(com.ixvoro.android.delivery.R.id.etName, 16);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivName, 17);
        viewIds.put(com.ixvoro.android.delivery.R.id.vDes, 18);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDes, 19);
        viewIds.put(com.ixvoro.android.delivery.R.id.etDes, 20);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivDes, 21);
        viewIds.put(com.ixvoro.android.delivery.R.id.vLabel, 22);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvLabelText, 23);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvMessage, 24);
        viewIds.put(com.ixvoro.android.delivery.R.id.deleteBtn, 25);
        viewIds.put(com.ixvoro.android.delivery.R.id.saveBtn, 26);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The write is locked so it cannot interleave with the reset in executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a rebind is still due.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable id as accepted without storing a value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field was registered for observation, so this always answers false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock. Nothing is applied to the views afterwards.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
