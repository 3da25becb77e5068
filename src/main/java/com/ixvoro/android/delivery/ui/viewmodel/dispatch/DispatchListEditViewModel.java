/*
 * Lets the user set one dispatcher for a batch of dispatch records and then save the batch or
 * delete it. setDispatchView must supply the records and the entry source before onCreate runs.
 * The dispatcher code is filled in from the cached user when the source is "scan", and from the
 * first record otherwise. It is checked against employee data whenever the field loses focus. Save
 * writes the trimmed code into every record and passes the list to the default view callback.
 * Delete passes the list to callback slot 1 instead.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.DispatcherManageBinding;
import com.ixvoro.android.delivery.databinding.NumberItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.base.Employee;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.List;

public class DispatchListEditViewModel extends ViewModel<DispatcherManageBinding> {
    private static final String TAG = "";
    /**
     * The caller's records are edited in place: saving overwrites dispatchMan and uploadMsg on
     * these same objects.
     */
    private List<Dispatch> dispatches;
    private String from;

    /**
     * Must be called before onCreate. A source equal to "scan" means the records were just
     * scanned; any other value means they are being re-edited.
     */
    public DispatchListEditViewModel setDispatchView(@NonNull List<Dispatch> dispatches, @NonNull String from) {
        this.dispatches = dispatches;
        this.from = from;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_list_edit);
        getActivity().setTitle("");
        // With no records there is nothing to edit, so the screen closes before any view setup.
        if (dispatches == null) {
            finish();
            return;
        }
        mBinding.countText.setText(UiHelper.fromHtml(String.format("共 <b><font color='red'>%d</font></b>  条记录", dispatches.size())));
        UiHelper.setRequiredLabel(mBinding.dispatcherText, "");
        // The non-scan branch reads the first record's dispatchMan, so it relies on the list
        // holding at least one record.
        if (from.equals("scan")) {
            setCurUser();
        } else {
            mBinding.dispatcherNumberEdit.setText(dispatches.get(0).dispatchMan);
            checkUser();
        }

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        bindingAdapter.addDataList(dispatches);
        setOnClickListener(mListener, mBinding.deleteButton, mBinding.saveButton, mBinding.currentDispatcherText);
        // Losing focus revalidates the typed code, so the employee name label follows manual
        // edits.
        mBinding.dispatcherNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus)
                    checkUser();
            }
        });
    }

    @Override
    protected boolean onBackPressed() {
        // A "scan" entry counts as unsaved. Otherwise a prompt appears only when
        // UiHelper.isTextChanged reports that the field differs from the first record's
        // dispatcher. Returning true consumes the back press while the dialog decides.
        if (from.equals("scan") || UiHelper.isTextChanged(dispatches.get(0).dispatchMan, mBinding.dispatcherNumberEdit.getText().toString().trim())) {
            newDialogBuilder().setMessage("数据未保存，是否保存后返回?").setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving runs the save button's checks. If validation fails, the toast shows
                    // and the screen stays open.
                    mBinding.saveButton.performClick();
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
            return true;
        } else {
            return super.onBackPressed();
        }

    }

    /**
     * Registers in the default callback slot, which the save branch calls with the edited list.
     */
    public DispatchListEditViewModel setArriveSaveCallback(ResultCallback<List<Dispatch>> callback) {
        addViewCallback(callback);
        return this;
    }

    /**
     * Slot 1 matches the onViewCall(1, ...) in the delete confirmation.
     */
    public DispatchListEditViewModel setArriveDeleteCallback(ResultCallback<List<Dispatch>> callback) {
        addViewCallback(1, callback);
        return this;
    }

    /**
     * 设置当前人员
     */
    private void setCurUser() {
        // With no cached user, the screen can't pick a default dispatcher, so it shows a toast and
        // closes.
        UserResult result = UserSession.getCachedUser();
        if (result == null) {
            toast("");
            finish();
        } else {
            mBinding.dispatcherNumberEdit.setText(result.userCode);
            checkUser();
        }
    }

    /**
     * 校验派件人员
     **/
    private boolean checkUser() {
        if (TextUtils.isEmpty(mBinding.dispatcherNumberEdit.getText())) {
            mBinding.dispatcherNameText.setText(null);
            return false;
        }
        // 检查员工信息
        Employee employee = ManagerUtils.getEmployee(mBinding.dispatcherNumberEdit.getText().toString());
        if (employee == null) {
            mBinding.dispatcherNameText.setText("");
            mBinding.dispatcherNameText.setTextColor(UiHelper.getColor(R.color.font_error));
            toast("请到设置同步基础数据");
            return false;
        }
        mBinding.dispatcherNameText.setText(employee.employeeName);
        mBinding.dispatcherNameText.setTextColor(UiHelper.getColor(R.color.black));
        return true;
    }

    /**
     * Each row shows only the record's bill code.
     */
    BindingAdapter<NumberItemBinding> bindingAdapter = new BindingAdapter<NumberItemBinding>(R.layout.list_edit_item) {
        @Override
        public void onBindView(NumberItemBinding binding, int position) {
            Dispatch record = (Dispatch) getItem(position);
            binding.tvNumber.setText(record.billCode);
        }
    };

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.currentDispatcherText) {
                // 默认人员
                AnswersTracker.logButtonClick("", "");
                setCurUser();
            }
            if (v == mBinding.deleteButton) {
                // The confirmation message includes the record count. Confirming hands the whole
                // list to slot 1 and closes the screen without saving.
                newDialogBuilder().setMessage("" + dispatches.size() + "").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onViewCall(1, dispatches);
                        finish();
                    }
                }).setNegativeButton("", null).show();
            }
            if (v == mBinding.saveButton) {
                // Trimming also rejects input made only of spaces. The untrimmed emptiness test in
                // checkUser would let that through.
                if (TextUtils.isEmpty(mBinding.dispatcherNumberEdit.getText().toString().trim())) {
                    toast("派件人员不能为空");
                    return;
                }
                if (!checkUser()) {
                    toast("派件人员错误");
                    return;
                }
                // Every record gets the same trimmed code. Clearing uploadMsg drops any stored
                // message from an earlier upload.
                for (Dispatch dispatch : dispatches) {
                    dispatch.dispatchMan = mBinding.dispatcherNumberEdit.getText().toString().trim();
                    dispatch.uploadMsg = null;
                }
                onViewCall(dispatches);
                finish();
            }
        }
    };
}
