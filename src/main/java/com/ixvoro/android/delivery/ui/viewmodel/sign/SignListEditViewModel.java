/*
 * Lets the user edit a batch of sign records at once: it shows their bill codes in a list and
 * fills the form from the first record. The list passed to setSignView is kept by reference, so
 * saving writes the entered signer, remark and sub-state into those same objects. Saving validates
 * the inputs, overwrites every record, clears its upload message, passes the list to callback 0
 * and closes the screen. Deleting asks for confirmation and passes the unchanged list to callback
 * 1. Both callbacks and the list must be set before onCreate runs; without a list the screen
 * closes at once.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CountListBinding;
import com.ixvoro.android.delivery.databinding.NumberItemBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.List;

public class SignListEditViewModel extends ViewModel<CountListBinding> implements View.OnClickListener {

    private static final String TAG = "";
    /**
     * Same list object the caller passed in, not a copy; edits made on save are visible to the
     * caller through it.
     */
    private List<Sign> mDataList;
    /**
     * When true, pressing back always asks whether to save, even if nothing was typed.
     */
    private boolean fromCapture;
    /**
     * Index of the last chosen signer template; it starts at 0, so the first template is
     * preselected.
     */
    private int mModelItem;

    /**
     * Each row shows only the record's bill code.
     */
    BindingAdapter<NumberItemBinding> bindingAdapter = new BindingAdapter<NumberItemBinding>(R.layout.list_edit_item) {
        @Override
        public void onBindView(NumberItemBinding binding, int position) {
            Sign sign = (Sign) getItem(position);
            binding.tvNumber.setText(sign.billCode);
        }
    };
    /**
     * Stays null until a state is picked in the dialog; save then falls back to the first record's
     * sub-state.
     */
    private TabSignState mSignState;
    /**
     * Preselected index in the state dialog; it starts at 0 and is updated on each pick.
     */
    private int mSignStateItem;
    /**
     * Loaded on the first open of the state dialog and reused after that.
     */
    private List<TabSignState> mSignStates;

    /**
     * Must be called before onCreate, because onCreate closes the screen when this list is null.
     */
    public SignListEditViewModel setSignView(@NonNull List<Sign> signList) {
        mDataList = signList;
        return this;
    }

    public SignListEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_list_edit);
        setTitle(AppPreferences.isSpecialSign() ? "" : "");
        if (mDataList == null) {
            finish();
            return;
        }

        UiHelper.setRequiredLabel(mBinding.tvName, "");
        if (AppPreferences.isSpecialSign()) {
            mBinding.stateLayout.setVisibility(View.VISIBLE);
            UiHelper.setRequiredLabel(mBinding.tvState, "");
            // TYPE_NULL keeps the keyboard from editing the field, so its text only comes from the
            // state dialog.
            mBinding.etState.setInputType(InputType.TYPE_NULL);
            mBinding.etState.setHint("");
        } else {
            mBinding.stateLayout.setVisibility(View.GONE);
        }

        setOnClickListener(this, mBinding.saveBtn, mBinding.deleteBtn, mBinding.ivName, mBinding.ivState, mBinding.etState);

        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);

        bindingAdapter.setDataList(mDataList);
        setListCount(bindingAdapter.getItemCount());
        if (mDataList != null && !mDataList.isEmpty()) {
            // The form shows the first record's values, and save writes them back to all records,
            // so every record ends with the same values.
            Sign sign = mDataList.get(0);
            mBinding.etState.setText(sign.subStateName);
            mBinding.etName.setText(sign.signMan);
            mBinding.etDes.setText(sign.remark);
        }
    }

    /**
     * The count is wrapped in HTML so the number shows bold and red; for example, a count of 3
     * renders "3" in red.
     */
    protected void setListCount(int count) {
        mBinding.countText.setText(UiHelper.fromHtml(String.format("共 <b><font color='red'>%d</font></b>  条记录", count)));
    }

    @Override
    protected boolean onBackPressed() {
        // Only the signer and remark are compared with the first record's values after trimming. A
        // changed state alone does not trigger the prompt.
        if (fromCapture || UiHelper.isTextChanged(mDataList.get(0).signMan, mBinding.etName.getText().toString().trim()) || UiHelper.isTextChanged(mDataList.get(0).remark, mBinding.etDes.getText().toString().trim())) {
            newDialogBuilder()
                    .setMessage("数据未保存，是否保存后返回?")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the normal save path, so failed validation shows a toast and
                            // the screen stays open.
                            mBinding.saveBtn.performClick();
                        }
                    }).setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            }).show();
            // Returning true consumes the back press while the dialog decides.
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: the state (special mode only), then the signer, then the remark.
        // The first failure shows a toast and returns before any record changes. The remark may be
        // empty but must still pass the XML text check.
        if (v == mBinding.saveBtn) {
            if (AppPreferences.isSpecialSign()) {
                String state = mBinding.etState.getText().toString().trim();
                if (TextUtils.isEmpty(state)) {
                    toast("特殊类型不能为空");
                    return;
                }
                if (!StringUtil.isValidXmlText(state)) {
                    toast("特殊类型错误，不能输入特殊字符");
                    return;
                }
            }

            String name = mBinding.etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                toast("签收人不能为空");
                return;
            }

            if (!StringUtil.isValidXmlText(name)) {
                toast("签收人姓名错误，不能输入特殊字符");
                return;
            }

            String remark = mBinding.etDes.getText().toString().trim();
            if (!StringUtil.isValidXmlText(remark)) {
                toast("说明错误，不能输入特殊字符");
                return;
            }

            String subStateCode;
            String subStateName;
            if (mSignState != null) {
                subStateCode = mSignState.code;
                subStateName = mSignState.name;
            } else {
                Sign sign = mDataList.get(0);
                subStateCode = sign.subStateCode;
                subStateName = sign.subStateName;
            }
            // Each record gets the same signer, remark and sub-state. Clearing uploadMsg drops any
            // message left from an earlier upload attempt.
            for (Sign sign : mDataList) {
                sign.signMan = name;
                sign.remark = remark;
                sign.uploadMsg = null;

                sign.subStateCode = subStateCode;
                sign.subStateName = subStateName;

            }
            // Id 0 reaches the callback set by setSaveCallback; it runs before finish so the
            // caller sees the updated list.
            onViewCall(0, mDataList);
            finish();
        } else if (v == mBinding.deleteBtn) {
            newDialogBuilder()
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Id 1 reaches the callback set by setDeleteCallback; the records
                            // themselves are not changed here.
                            onViewCall(1, mDataList);
                            finish();
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
        } else if (v == mBinding.ivName) {
            showPersonModelDialog();
        } else if (v == mBinding.etState || v == mBinding.ivState) {
            // 签收状态
            showSignStateDialog();
        }
    }

    private void showSignStateDialog() {
        if (mSignStates == null) {
            mSignStates = ManagerUtils.getTabSignStates();
        }
        if (mSignStates == null || mSignStates.isEmpty()) {
            toast("");
            return;
        }

        // Names are built in the same order as mSignStates, so a chosen index maps straight back
        // to its state object.
        final String[] stateNames = new String[mSignStates.size()];

        for (int i = 0, cnt = mSignStates.size(); i < cnt; i++) {
            stateNames[i] = mSignStates.get(i).name;
        }

        newDialogBuilder().setTitle("")
                .setSingleChoiceItems(stateNames, mSignStateItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSignStateItem = which;
                        // The index is checked against the array length before it is used to read
                        // a state and its name.
                        if (mSignStateItem < stateNames.length) {
                            mSignState = mSignStates.get(which);
                            mBinding.etState.setText(stateNames[mSignStateItem]);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("", null).show();
    }

    private void showPersonModelDialog() {
        // The templates are read each time the dialog opens, so templates added in the template
        // screen appear on the next open.
        final String[] models = AppPreferences.getSignModels();
        // With no templates, the dialog offers to open the template screen instead of a list.
        if (models.length == 0) {
            newDialogBuilder()
                    .setMessage("您还没有设置模板，是否现在设置？")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TemplateViewModel.signTemplate().show(getActivity());
                        }
                    }).setNegativeButton("", null).show();
        } else {
            newDialogBuilder().setTitle("")
                    .setSingleChoiceItems(models, mModelItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mModelItem = which;
                            if (mModelItem < models.length) {
                                // The picked template replaces whatever is in the signer field.
                                mBinding.etName.setText(models[mModelItem]);
                            }
                            dialog.dismiss();
                        }
                    }).setNeutralButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    TemplateViewModel.signTemplate().show(getActivity());
                }
            }).setNegativeButton("", null).show();
        }
    }

    /**
     * The callback is registered under id 0, matching the onViewCall in the save branch.
     */
    public SignListEditViewModel setSaveCallback(ViewModel.ResultCallback<List<Sign>> callback) {
        addViewCallback(0, callback);
        return this;
    }

    /**
     * The callback is registered under id 1, matching the onViewCall in the delete confirmation.
     */
    public SignListEditViewModel setDeleteCallback(ViewModel.ResultCallback<List<Sign>> callback) {
        addViewCallback(1, callback);
        return this;
    }
}
