/*
 * Holds direct references to the views of one layout rooted in a LinearLayout: title, number,
 * kind, state, name and description rows, a picture area with a delete label, and an add button.
 * Callers use these fields instead of looking views up by id. The static block fills viewIds. The
 * constructor hands that table to mapBindings, which puts each found view into a numbered slot,
 * and then casts each slot into its field. No variables or observed fields exist, so the
 * dirty-flag methods only track whether a rebind is pending, and executeBindings writes nothing to
 * any view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddPicBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final Button addButton;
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
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout takePic;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvDes;
    @NonNull
    public final TextView tvFinish;
    @NonNull
    public final TextView tvKind;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvState;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final LinearLayout stateLayout;

    public AddPicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument 0 tells the base class there are no observable local fields, which
        // fits onFieldChange never reporting a change.
        super(bindingComponent, root, 0);
        // 20 slots hold the root at index 0 plus the 19 ids put in the static block, the highest
        // being addBtn at 19. Any smaller count leaves no room for index 19.
        Object[] bindings = mapBindings(bindingComponent, root, 20, includedLayouts, viewIds);
        this.addButton = (Button)bindings[19];
        this.etDes = (EditText)bindings[17];
        this.etName = (EditText)bindings[14];
        this.etNumber = (EditText)bindings[4];
        this.etState = (EditText)bindings[11];
        this.ivDes = (ImageView)bindings[18];
        this.ivImage = (ImageView)bindings[7];
        this.ivName = (ImageView)bindings[15];
        this.ivState = (ImageView)bindings[12];
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the tag that marked the root during mapping, so it does not stay on the view.
        this.rootLayout.setTag((Object)null);
        this.takePic = (LinearLayout)bindings[6];
        this.tvDelete = (TextView)bindings[8];
        this.tvDes = (TextView)bindings[16];
        this.tvFinish = (TextView)bindings[2];
        this.tvKind = (TextView)bindings[5];
        this.tvName = (TextView)bindings[13];
        this.tvNumber = (TextView)bindings[3];
        this.tvState = (TextView)bindings[10];
        this.tvTitle = (TextView)bindings[1];
        // Slot 9 comes from R.id.vState, so this field holds the view with that id.
        this.stateLayout = (LinearLayout)bindings[9];
        // Attaches this binding to the root view, so it can be fetched again from that view.
        this.setRootTag(root);
        // Sets the dirty flag and schedules the first executeBindings pass.
        this.invalidateAll();
    }

    static {
        // Each slot number here must equal the index the constructor casts. Changing one side
        // alone puts a view into the wrong field or fails the cast.
        viewIds.put(com.ixvoro.android.delivery.R.id.tvTitle, 1);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvFinish, 2);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvNumber, 3);
        viewIds.put(com.ixvoro.android.delivery.R.id.etNumber, 4);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvKind, 5);
        viewIds.put(com.ixvoro.android.delivery.R.id.takePic, 6);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivImage, 7);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDelete, 8);
        viewIds.put(com.ixvoro.android.delivery.R.id.vState, 9);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvState, 10);
        viewIds.put(com.ixvoro.android.delivery.R.id.etState, 11);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivState, 12);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvName, 13);
        viewIds.put(com.ixvoro.android.delivery.R.id.etName, 14);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivName, 15);
        viewIds.put(com.ixvoro.android.delivery.R.id.tvDes, 16);
        viewIds.put(com.ixvoro.android.delivery.R.id.etDes, 17);
        viewIds.put(com.ixvoro.android.delivery.R.id.ivDes, 18);
        viewIds.put(com.ixvoro.android.delivery.R.id.addBtn, 19);
    }

    @Override
    public void invalidateAll() {
        // The lock matches the one taken in hasPendingBindings and executeBindings, so the set and
        // the clear of mDirtyFlags never interleave.
        synchronized(this) {
            // Bit 1 is the only flag this binding uses.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after construction or invalidateAll, false once executeBindings has cleared the
            // flags.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports any variable id as accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and reset as one step under the lock. The copy is not used further,
        // so the only effect is that hasPendingBindings turns false.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
