/*
 * Builds the shared record list layout and sends both the search button and the keyboard's search,
 * done or Enter action into one abstract onClickSearch, which each history screen implements.
 * Subclasses must call super.onCreate before using mBinding.
 */
package com.ixvoro.android.delivery.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecordListBinding;

/**
 * Base of the upload history screens: a searchable list of the uploaded scans.
 */
public abstract class RecordViewModel extends ViewModel<RecordListBinding> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_list);
        UiHelper.initLinearRecycler(mBinding.recyclerView);
        mBinding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSearch();
            }
        });
        mBinding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the ACTION_DOWN event of a hardware Enter key counts, so one key press does
                // not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onClickSearch();
                    // Returning true consumes the action, so the keyboard does not also run its
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    protected abstract void onClickSearch();
}
