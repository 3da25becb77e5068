/*
 * Runs the screen for adding one dispatch record, in which a waybill code and a dispatcher code
 * are typed in and checked before a record is built. The dispatcher field starts with the cached
 * session user's code and is rechecked whenever it loses focus, so the name label beside it stays
 * in step with the code. When add is pressed, the checks run in order and the first one that fails
 * shows a toast and stops. Once all pass, a Dispatch is filled from the inputs and session data
 * and given to ViewData.create with a callback. The bill field is cleared after every callback, so
 * the next code can be entered at once.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.DispatcherBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.base.Employee;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import org.joda.time.DateTime;

/**
 * Description: 派件添加ViewModel
 */

public class DispatchAddViewModel extends ViewModel<DispatcherBinding> {
    public static final String TAG = "";

    /**
     * setContentView runs before any use of mBinding below.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatch_add);

        UiHelper.setRequiredLabel(mBinding.billCodeLabel, "");
        UiHelper.setRequiredLabel(mBinding.dispatcherLabel, "");

        // One listener serves all three views and tells them apart by comparing object identity.
        setOnClickListener(mListener, mBinding.finishLabel, mBinding.addButton, mBinding.currentDispatcherLabel);

        //初始化时填入一次当前用户
        setCurUser();

        // Checking on focus loss shows the employee name, or an error, as soon as the user leaves
        // the field instead of only at add time.
        mBinding.dispatcherInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkUser();
                }
            }
        });
    }

    //配置对话框
    @Override public void onStart() {
        super.onStart();
        configDialog();
    }

    //配置回调
    public DispatchAddViewModel setDispatchAddCallback(ResultCallback<Dispatch> callback) {
        addViewCallback(callback);
        return this;
    }

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view == mBinding.addButton) {

                final String billCode = mBinding.billCodeInput.getText().toString().trim();

                // The dispatcher emptiness test uses trimmed text, so an input of only spaces is
                // rejected here before checkUser runs. An unknown code such as "9999" passes this
                // test, and checkUser then shows its own sync toast followed by the error toast on
                // the next branch.
                if (TextUtils.isEmpty(billCode)) {
                    toast("");
                } else if (!WaybillValidator.isValidWaybill(billCode)) {
                    toast("运单号不符合规则");
                } else if (TextUtils.isEmpty(mBinding.dispatcherInput.getText().toString().trim())) {
                    toast("派件人员不能为空");
                } else if (!checkUser()) {
                    toast("派件人员错误");
                } else {
                    final Dispatch dispatch = new Dispatch();
                    dispatch.dispatchMan = mBinding.dispatcherInput.getText().toString().trim();
                    dispatch.billCode = billCode;
                    // Site and scanner codes come from the cached session user, read once for each
                    // field.
                    dispatch.scanSite = UserSession.getCachedUser().siteCode;
                    dispatch.scanMan = UserSession.getCachedUser().userCode;
                    dispatch.scanTime = DateTime.now();
                    // Each add records exactly one piece.
                    dispatch.itemCount = 1;
                    dispatch.location = UiHelper.getLocation();
                    dispatch.cellTower = UiHelper.getCellTower();

                    // dispatch is final so the callback can hand this same object on. Only a false
                    // result passes it to the registered callbacks; a true result shows a toast
                    // and clears the field.
                    dispatch.viewData = ViewData.create(getActivity(), ViewData.DataType.DISPATCH, billCode, new ResultCallback<Boolean>() {
                        @Override public void onResult(Boolean result) {
                            if (result) {
                                toast("");
                                mBinding.billCodeInput.setText("");
                            } else {
                                onViewCall(dispatch);
                                mBinding.billCodeInput.setText("");
                            }
                        }
                    });
                }
            } else if (view == mBinding.finishLabel) {
                // Confirmation is asked only when the bill field holds text after trimming.
                // Whitespace alone closes the screen directly.
                if (!TextUtils.isEmpty(mBinding.billCodeInput.getText().toString().trim())) {
                    newDialogBuilder().setMessage("是否确定放弃正在添加的单号").setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("", null).show();
                } else {
                    finish();
                }
            } else if (view == mBinding.currentDispatcherLabel) {
                AnswersTracker.logButtonClick("", "");
                setCurUser();
            }
        }
    };

    /**
     * With no cached user, the hosting activity is closed. Otherwise the user's code is filled in
     * and checked, so the name label updates too.
     */
    private void setCurUser() {
        //设置当前登陆用户
        UserResult userResult = UserSession.getCachedUser();
        if (userResult == null) {
            toast("");
            getActivity().finish();
        } else {
            mBinding.dispatcherInput.setText(userResult.userCode);
            checkUser();
        }
    }

    /**
     * Returns true only when ManagerUtils.getEmployee finds an employee for the typed code. An
     * empty field clears the label. An unknown code colours the label with the error colour and
     * shows a toast asking for base data to be synced.
     */
    private boolean checkUser() {
        if (TextUtils.isEmpty(mBinding.dispatcherInput.getText())) {
            mBinding.dispatcherNameLabel.setText(null);
            return false;
        }

        Employee employee = ManagerUtils.getEmployee(mBinding.dispatcherInput.getText().toString());
        if (employee == null) {
            mBinding.dispatcherNameLabel.setText("");
            mBinding.dispatcherNameLabel.setTextColor(getActivity().getResources().getColor(R.color.font_error));
            toast("请到设置同步基础数据");
            return false;
        } else {
            mBinding.dispatcherNameLabel.setText(employee.employeeName);
            mBinding.dispatcherNameLabel.setTextColor(getActivity().getResources().getColor(R.color.black));
            return true;
        }
    }

}
