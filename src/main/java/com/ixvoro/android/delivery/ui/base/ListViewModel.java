/*
 * Sets up the shared list layout, counter and buttons, then routes each button click to an empty
 * hook that a list screen overrides. The selection fields are only declared here, so subclasses
 * keep them in step with their own list.
 */
package com.ixvoro.android.delivery.ui.base;

import android.os.Bundle;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ReserveBinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the scan list screens (arrive, send, dispatch, bagging, sign, problem): a selectable
 * list of bill codes with add, select-all, submit-or-edit and delete buttons.
 */
public class ListViewModel extends ViewModel<ReserveBinding> implements View.OnClickListener {
    /**
     * 0 none selected, 1 all selected, 2 some selected.
     */
    protected int mSelectStatus;
    /**
     * Bill code → selected.
     */
    protected Map<String, Boolean> mSelectedMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view);
        UiHelper.initLinearRecycler(mBinding.recyclerView);
        setOnClickListener(this, mBinding.selectAllBtn, mBinding.addView, mBinding.submitOrEditBtn,
                mBinding.deleteBtn, mBinding.reserveBtn);
        // The counter starts at zero before any data has loaded.
        setListCount(0);
    }

    /**
     * Views are matched by identity against the binding. A click on a registered view without a
     * branch does nothing here, so a subclass that needs more buttons overrides onClick.
     */
    @Override
    public void onClick(View v) {
        if (v == mBinding.selectAllBtn) {
            onClickSelectAll();
        } else if (v == mBinding.addView) {
            onClickAddNewBillCode();
        } else if (v == mBinding.submitOrEditBtn) {
            onClickSubmitOrEdit();
        } else if (v == mBinding.deleteBtn) {
            onClickDelete();
        }
    }

    /**
     * Each hook is empty, so a subclass overrides only the buttons it uses.
     */
    protected void onClickSelectAll() {
    }

    protected void onClickAddNewBillCode() {
    }

    protected void onClickSubmitOrEdit() {
    }

    protected void onClickDelete() {
    }

    protected void setListCount(int count) {
        // The count is wrapped in HTML so the number shows bold and red. %d needs an int, so a
        // count of 3 renders as 共 3 条记录 with the 3 highlighted.
        mBinding.countText.setText(UiHelper.fromHtml(String.format("共 <b><font color='red'>%d</font></b>  条记录", count)));
    }
}
