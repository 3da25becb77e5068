/*
 * Edits the dispatcher of an existing Dispatch, opened with the item and a from string. The value
 * "scan" changes three things: the dispatcher starts as the session user, back always prompts, and
 * declining the prompt closes the screen without any callback. Tag text and messages are built
 * from item.viewData. Results go to two callback slots: the default slot for a saved or unchanged
 * item, and slot 1 for a deleted one. Releasing an intercept marks the item's viewData, and
 * backing out afterwards without saving sends the item to slot 1 instead of the default slot.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.DispatchDetailBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.base.Employee;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;

/**
 * Description: 派件编辑ViewModel
 */

public class DispatchEditViewModel extends ViewModel<DispatchDetailBinding> {
    private static final String TAG = "";

    /**
     * The item is changed in place on save, so the caller's object already holds the new
     * dispatcher when the callback runs.
     */
    private Dispatch item;
    private String from;

    /**
     * Both values have to be set before onCreate. from must be non-null because equals is called
     * on it.
     */
    public DispatchEditViewModel setDispatchView(@NonNull Dispatch item, @NonNull String from) {
        this.item = item;
        this.from = from;
        return this;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dispatch_edit);

        setTitle("");

        if (item == null) {
            finish();
            return;
        }

        mBinding.billCodeLabel.setText(item.billCode);

        UiHelper.setRequiredLabel(mBinding.dispatcherLabel, "");

        // In scan mode the session user replaces any stored dispatcher. Otherwise the stored code
        // is shown and checked so its name appears.
        if (from.equals("scan")) {
            setCurUser();
        } else {
            mBinding.dispatcherInput.setText(item.dispatchMan);
            checkUser();
        }

        // Holds the parts of the label, each added part after the first separated by two tabs.
        StringBuilder tagName = new StringBuilder();    //标签文本
        if (item.viewData != null) {
            ViewData viewData = item.viewData;
            if (viewData.tagType != null) {
                mBinding.tagBox.setVisibility(View.VISIBLE);
                tagName.append(viewData.tagType.getTypeName());
                // The intercept button appears only for a tag whose type name is "退件", which is
                // neither released nor a message type. For example, that name with
                // interceptReleased false and a non-message type shows the button; any released
                // tag hides it.
                if (viewData.interceptReleased || viewData.tagType.isMessageType()) {
                    mBinding.interceptButton.setVisibility(View.GONE);
                } else {
                    if ("退件".equals(viewData.tagType.getTypeName())) {
                        mBinding.interceptButton.setVisibility(View.VISIBLE);
                    } else {
                        mBinding.interceptButton.setVisibility(View.GONE);
                    }
                }
            }

            // Both the order tag and an HTML tag make the tag box visible and add their own
            // tab-separated part.
            if (viewData.orderTag != null) {
                mBinding.tagBox.setVisibility(View.VISIBLE);
                tagName.append("\t\t");
                tagName.append("");
            }

            if (viewData.hasHtmlTag()) {
                mBinding.tagBox.setVisibility(View.VISIBLE);
                tagName.append("\t\t");
                tagName.append("");
            }

            mBinding.tagLabel.setText(tagName);
            mBinding.messageLabel.setText(getTagMessage());

        }
        setOnClickListener(mListener, mBinding.deleteButton, mBinding.saveButton, mBinding.currentDispatcherLabel, mBinding.interceptButton);

        mBinding.dispatcherInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkUser();
                }
            }
        });
    }

    /**
     * A prompt appears in scan mode, or when the trimmed dispatcher differs from the stored one.
     * Choosing save presses the save button, so its checks apply and a failed check keeps the
     * screen open. Declining outside scan mode passes the unchanged item on, to slot 1 if its
     * intercept was released and is pending removal. Returning true consumes the back press.
     */
    @Override
    protected boolean onBackPressed() {
        if (from.equals("scan")
                || UiHelper.isTextChanged(item.dispatchMan, mBinding.dispatcherInput.getText().toString().trim())) {
            newDialogBuilder().setMessage("数据未保存，是否保存后返回?").setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mBinding.saveButton.performClick();
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (from.equals("scan")) {
                        finish();
                    } else {
                        if (item.viewData != null && item.viewData.interceptReleased && item.viewData.pendingRemove) {
                            onViewCall(1, item);
                        } else {
                            onViewCall(item);
                        }
                        finish();
                    }
                }
            }).show();
            return true;
        }
        return super.onBackPressed();
    }

    //配置保存回调
    public DispatchEditViewModel setArriveSaveCallback(ResultCallback<Dispatch> callback) {
        addViewCallback(callback);
        return this;
    }

    //配置删除回调
    public DispatchEditViewModel setArriveDeleteCallback(ResultCallback<Dispatch> callback) {
        addViewCallback(1, callback);
        return this;
    }

    /**
     * The separate if blocks never overlap, because each compares against a different view.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.currentDispatcherLabel) {
                AnswersTracker.logButtonClick("", "");
                setCurUser();
            }
            if (v == mBinding.deleteButton) {

                // The item goes unchanged to slot 1, and the screen closes.
                newDialogBuilder().setMessage("是否删除单号:" + item.billCode + "").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        onViewCall(1, item);
                        finish();
                    }
                }).setNegativeButton("", null).show();
            }
            if (v == mBinding.saveButton) {

                if (TextUtils.isEmpty(mBinding.dispatcherInput.getText().toString().trim())) {
                    toast("派件人员不能为空");
                } else if (!checkUser()) {
                    toast("派件人员错误");
                } else {
                    // uploadMsg is set to null before the edited item is handed back.
                    item.uploadMsg = null;
                    item.dispatchMan = mBinding.dispatcherInput.getText().toString().trim();
                    onViewCall(item);
                    finish();
                }
            }
            if (v == mBinding.interceptButton) {
                // On success the two flags make a later back-out route the item to the delete
                // slot. In scan mode the screen closes at once with no callback.
                if (ViewData.releaseIntercept(item.viewData.interceptInfo, item.billCode, 1)) {
                    item.viewData.interceptReleased = true;
                    item.viewData.pendingRemove = true;
                    mBinding.interceptButton.setVisibility(View.GONE);
                    toast("");
                    if (from.equals("scan")) {
                        finish();
                    }
                } else {
                    toast("");
                }
            }
        }
    };

    /**
     * Returns null when there is no viewData. Otherwise each present tag adds one line ending in a
     * newline, the tag type giving its reason text. The result is empty if no tag is set.
     */
    public String getTagMessage() {
        if (item.viewData != null) {
            StringBuilder builder = new StringBuilder();
            if (item.viewData.tagType != null) {
                builder.append(item.viewData.tagType.getReason()).append("\n");
            }
            if (item.viewData.orderTag != null) {
                builder.append("").append("\n");
            }
            if (item.viewData.hasHtmlTag()) {
                builder.append("").append("\n");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * With no cached user, this view model's own finish is called. Otherwise the code is filled in
     * and checked.
     */
    private void setCurUser() {
        //设置当前登陆用户
        UserResult userResult = UserSession.getCachedUser();
        if (userResult == null) {
            toast("");
            finish();
        } else {
            mBinding.dispatcherInput.setText(userResult.userCode);
            checkUser();
        }
    }

    /**
     * Returns true only for a code found by ManagerUtils.getEmployee. An empty field clears the
     * name label, and an unknown code marks it in the error colour and shows a toast.
     */
    private boolean checkUser() {
        if (TextUtils.isEmpty(mBinding.dispatcherInput.getText())) {
            mBinding.dispatcherNameLabel.setText(null);
            return false;
        }

        Employee employee = ManagerUtils.getEmployee(mBinding.dispatcherInput.getText().toString());
        if (employee == null) {
            mBinding.dispatcherNameLabel.setText("");
            mBinding.dispatcherNameLabel.setTextColor(UiHelper.getColor(R.color.font_error));
            toast("请到设置同步基础数据");
            return false;
        } else {
            mBinding.dispatcherNameLabel.setText(employee.employeeName);
            mBinding.dispatcherNameLabel.setTextColor(UiHelper.getColor(R.color.black));
            return true;
        }
    }
}
