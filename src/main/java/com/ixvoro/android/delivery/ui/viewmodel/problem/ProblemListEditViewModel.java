/*
 * Applies one problem type and cause to a whole list of Problem records at once. onCreate shows
 * each record's bill code in a RecyclerView and fills the form from the first record;
 * setProblemView must supply the list first, or the screen closes. Type and cause come from a
 * picker dialog and a template dialog, and on save every record receives the same values. Results
 * go out through view callbacks: the default channel for save and channel 1 for delete, each
 * carrying the whole list.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.CountRecyclerBinding;
import com.ixvoro.android.delivery.databinding.NumberItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.sign.TemplateViewModel;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.List;

/**
 * 功能描述: 多条记录异常批量编辑
 */
public class ProblemListEditViewModel extends ViewModel<CountRecyclerBinding>
        implements View.OnClickListener {

    private static final String TAG = "";
    /**
     * Records edited in place; the same list is handed to the save and delete callbacks.
     */
    private List<Problem> mDataList;
    private boolean fromCapture;
    private List<ProblemType> mComProblems;
    /**
     * Type chosen in the dialog; null means save reuses the first record's type.
     */
    private ProblemType curType;
    private int mModelItem;

    public ProblemListEditViewModel setProblemView(@NonNull List<Problem> dataList) {
        mDataList = dataList;
        return this;
    }

    public ProblemListEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_list_edit);
        setTitle("");
        // Without a list there is nothing to edit, so the screen closes before any binding is
        // touched.
        if (mDataList == null) {
            finish();
            return;
        }

        UiHelper.setRequiredLabel(mBinding.tvProblemTypeLabel, "");
        // 初始化组件属性
        mBinding.etProblemType.setInputType(InputType.TYPE_NULL);
        mBinding.etProblemType.setHint("");
        mBinding.tvNotice.setText("");
        setOnClickListener(this, mBinding.btnSave, mBinding.btnDelete, mBinding.btnProblemType, mBinding.etProblemType,
                mBinding.btnProblemModel);

        // 初始化RecyclerView
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        // 加载数据
        bindingAdapter.setDataList(mDataList);
        // 显示其他信息
        mBinding.etProblemType.requestFocus();
        // The count is read from the adapter after setDataList, so it matches the rows shown.
        setListCount(bindingAdapter.getItemCount());
        // The form is filled from the first record only; the other records' values are not shown
        // and are replaced on save.
        if (mDataList != null && !mDataList.isEmpty()) {
            Problem item = mDataList.get(0);
            mBinding.etProblemType.setText(item.problemName);
            mBinding.etProblemCause.setText(item.problemCause);
        }
    }

    /**
     * Renders the count as HTML, with the number in bold red.
     */
    protected void setListCount(final int size) {
        mBinding.tvCount.setText(UiHelper.fromHtml(
                String.format("\u5171 <b><font color='red'>%d</font></b>  \u6761\u8bb0\u5f55", size)));
    }

    /**
     * Each row shows only the bill code of the Problem at that position; items are cast, so the
     * data list must hold Problem objects.
     */
    BindingAdapter<NumberItemBinding> bindingAdapter = new BindingAdapter<NumberItemBinding>(R.layout.list_edit_item) {
        @Override
        public void onBindView(NumberItemBinding h, int pos) {
            Problem item = (Problem) getItem(pos);
            h.tvNumber.setText(item.billCode);
        }
    };

    /**
     * Back leaves directly only when the screen was not opened from capture and both texts match
     * the first record; photos are not compared here. Otherwise a dialog asks, and its discard
     * button finishes the hosting activity without firing any callback. True is returned to
     * consume the press.
     */
    @Override
    protected boolean onBackPressed() {
        // 判断数据是否有修改
        if (!fromCapture
                && !UiHelper.isTextChanged(mDataList.get(0).problemName, mBinding.etProblemType.getText().toString().trim())
                && !UiHelper.isTextChanged(mDataList.get(0).problemCause, mBinding.etProblemCause.getText().toString().trim())) {
            return super.onBackPressed();
        }
        // 弹出选择框
        newDialogBuilder().setMessage("\u6570\u636e\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u4fdd\u5b58\u540e\u8fd4\u56de?")
                .setPositiveButton("", (dialog, which) -> {
                    // 保存并关闭
                    mBinding.btnSave.performClick();
                })
                .setNegativeButton("", (dialog, which) -> getActivity().finish())
                .show();
        return true;
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view to the bound buttons.
        if (v == mBinding.btnProblemType || v == mBinding.etProblemType) {
            showProblemTypeDialog();
        } else if (v == mBinding.btnProblemModel) {
            showProblemModelDialog();
        } else if (v == mBinding.btnSave) {
            // The type must be non-empty and both texts must pass isValidXmlText; a failure shows
            // a toast and saves nothing.
            String problem = mBinding.etProblemType.getText().toString().trim();
            if (TextUtils.isEmpty(problem)) {
                toast("\u5f02\u5e38\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            } else if (!StringUtil.isValidXmlText(problem)) {
                toast("\u5f02\u5e38\u7c7b\u578b\u9519\u8bef\uff0c\u4e0d\u80fd\u8f93\u5165\u7279\u6b8a\u5b57\u7b26");
                return;
            }
            String description = mBinding.etProblemCause.getText().toString().trim();
            if (!StringUtil.isValidXmlText(description)) {
                toast("\u5f02\u5e38\u63cf\u8ff0\u9519\u8bef\uff0c\u4e0d\u80fd\u8f93\u5165\u7279\u6b8a\u5b57\u7b26");
                return;
            }
            // Picks the values to apply: the chosen type if there is one, otherwise the first
            // record's. For example, with three records and no type picked, all three get record
            // 0's code and name.
            String problemName = null, problemCode = null;
            if (curType != null) {
                problemName = curType.problem;
                problemCode = curType.problemCode;
            } else if (!mDataList.isEmpty()) {
                problemName = mDataList.get(0).problemName;
                problemCode = mDataList.get(0).problemType;
            }
            // Every record gets the same type, name and cause, and its upload message is cleared.
            for (Problem item : mDataList) {
                item.problemType = problemCode;
                item.problemName = problemName;
                item.problemCause = description;
                item.uploadMsg = null;
            }
            // Save channel; the whole list is passed.
            onViewCall(mDataList);
            finish();
        } else if (v == mBinding.btnDelete) {
            newDialogBuilder()
                    .setMessage("")
                    .setPositiveButton("", (dialog, which) -> {
                        // Delete channel 1, fired only after the user confirms.
                        onViewCall(1, mDataList);
                        finish();
                    })
                    .setNegativeButton("", null).show();
        }
    }

    /**
     * The type list is loaded once and cached. A null selection here also clears the type field.
     */
    private void showProblemTypeDialog() {
        if (mComProblems == null) mComProblems = ManagerUtils.getProblemTypes();
        if (mComProblems == null || mComProblems.isEmpty()) {
            toast("\u5f53\u524d\u6ca1\u6709\u5f02\u5e38\u7c7b\u578b");
            return;
        }
        new ProblemTypeViewModel().setProblemView(mComProblems)
                .setOnSelectedCallback(new ResultCallback<ProblemType>() {
                    @Override
                    public void onResult(ProblemType result) {
                        curType = result;
                        if (result != null) {
                            mBinding.etProblemType.setText(result.problem);
                        } else {
                            mBinding.etProblemType.setText(null);
                        }
                    }
                }).showAsDialog(getActivity());
    }

    private void showProblemModelDialog() {
        String curProblem = mBinding.etProblemType.getText().toString().trim();
        // Suggestions depend on the current type text; when there are none, only the template
        // editor is offered.
        final List<String> models = ManagerUtils.getProblemDescribeSuggestions(curProblem);
        if (models.size() == 0) {
            newDialogBuilder()
                    .setMessage("\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u6a21\u677f\uff0c\u662f\u5426\u73b0\u5728\u8bbe\u7f6e\uff1f")
                    .setPositiveButton("", (dialog, which) -> TemplateViewModel.problemTemplate().show(getActivity()))
                    .setNegativeButton("", null).show();
        } else {
            // Entries have the form label:::text; the label is listed, and the text becomes the
            // cause when that row is chosen.
            String[] items = new String[models.size()];
            int i = 0;
            for (String item : models) {
                String[] tmp = item.split(":::");
                items[i++] = tmp[0];
            }

            newDialogBuilder().setTitle("")
                    .setSingleChoiceItems(items, mModelItem, (dialog, which) -> {
                        // Remembered so the same row is pre-checked the next time the dialog
                        // opens.
                        mModelItem = which;
                        if (mModelItem < models.size()) {
                            String item = models.get(which).split(":::")[1];
                            mBinding.etProblemCause.setText(item);
                        }
                        dialog.dismiss();
                    })
                    .setPositiveButton("", (dialog, which) -> TemplateViewModel.problemTemplate().show(getActivity()))
                    .setNegativeButton("", null).show();
        }
    }

    // 保存事件监听
    public ProblemListEditViewModel setSaveCallback(ResultCallback<List<Problem>> callback) {
        // Default channel, fired by onViewCall(mDataList) on save.
        addViewCallback(callback);
        return this;
    }

    // 删除事件监听
    public ProblemListEditViewModel setDeleteCallback(ResultCallback<List<Problem>> callback) {
        addViewCallback(1, callback);
        return this;
    }
}
