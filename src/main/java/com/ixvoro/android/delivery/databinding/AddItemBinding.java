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

import com.ixvoro.android.delivery.R;

public class AddItemBinding extends ViewDataBinding {
    @NonNull
    public final Button addBtn;
    @NonNull
    public final EditText etName;
    @NonNull
    public final EditText etNumber;
    @NonNull
    public final ImageView ivDes;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final ImageView ivName;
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
    public final TextView tvLabel;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNumber;
    @NonNull
    public final TextView tvTitle;
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    private long pendingFlags = -1L;

    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.tvTitle, 1);
        viewIdMap.put(R.id.tvFinish, 2);
        viewIdMap.put(R.id.tvNumber, 3);
        viewIdMap.put(R.id.etNumber, 4);
        viewIdMap.put(R.id.tvLabel, 5);
        viewIdMap.put(R.id.takePic, 6);
        viewIdMap.put(R.id.ivImage, 7);
        viewIdMap.put(R.id.tvDelete, 8);
        viewIdMap.put(R.id.tvName, 9);
        viewIdMap.put(R.id.etName, 10);
        viewIdMap.put(R.id.ivName, 11);
        viewIdMap.put(R.id.tvDes, 12);
        viewIdMap.put(R.id.ivDes, 13);
        viewIdMap.put(R.id.addBtn, 14);
    }

    public AddItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 15, includedLayouts, viewIdMap);
        this.addBtn = (Button) bindings[14];
        this.etName = (EditText) bindings[10];
        this.etNumber = (EditText) bindings[4];
        this.ivDes = (ImageView) bindings[13];
        this.ivImage = (ImageView) bindings[7];
        this.ivName = (ImageView) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.takePic = (LinearLayout) bindings[6];
        this.tvDelete = (TextView) bindings[8];
        this.tvDes = (TextView) bindings[12];
        this.tvFinish = (TextView) bindings[2];
        this.tvLabel = (TextView) bindings[5];
        this.tvName = (TextView) bindings[9];
        this.tvNumber = (TextView) bindings[3];
        this.tvTitle = (TextView) bindings[1];
        setRootTag(root);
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
            this.pendingFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }
}
