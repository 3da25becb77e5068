/*
 * Caches the views of a LinearLayout row: a check image, a number text, a kind text, a content
 * text, an image and an arrow image. Unlike most of these bindings, the root is a public field, so
 * callers can reach it directly. The constructor maps seven slots, tags the root with this binding
 * and calls invalidateAll. dirtyFlags is then set by invalidateAll, read by hasPendingBindings and
 * cleared by executeBindings, each under a lock on this instance.
 */
package com.ixvoro.android.delivery.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;

public class CheckableItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sparseIds;
    public final ImageView checkBox;
    public final ImageView arrowImage;
    public final ImageView image;
    @NonNull
    public final LinearLayout rootLayout;
    public final TextView kindText;
    public final TextView numberText;
    public final TextView contentText;
    /**
     * -1 keeps the binding pending from the moment it exists until executeBindings first runs.
     */
    private long dirtyFlags = -1;

    public CheckableItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and checkBox, tvNumber, tvKind, tvText, ivImage and ivArrow
        // at 1 to 6.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, sparseIds);
        this.checkBox = (ImageView) bindings[1];
        // Field order does not follow slot order. arrowImage is ivArrow at 6 and image is ivImage
        // at 5.
        this.arrowImage = (ImageView) bindings[6];
        this.image = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that located the root during mapping. setRootTag below then stores this
        // binding there.
        this.rootLayout.setTag(null);
        this.kindText = (TextView) bindings[3];
        this.numberText = (TextView) bindings[2];
        this.contentText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag and then calling requestRebind makes hasPendingBindings return true
            // until the scheduled executeBindings clears the flag.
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
            // Reads and zeroes the flag together under the lock, so a concurrent invalidateAll is
            // never lost between the two steps.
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
        includedLayouts = null;
        sparseIds = new SparseIntArray();
        sparseIds.put(R.id.checkBox, 1);
        sparseIds.put(R.id.tvNumber, 2);
        sparseIds.put(R.id.tvKind, 3);
        sparseIds.put(R.id.tvText, 4);
        sparseIds.put(R.id.ivImage, 5);
        sparseIds.put(R.id.ivArrow, 6);
    }
}
