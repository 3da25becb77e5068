/*
 * Shows a form to add, view, edit or delete one exception template, which is stored as a single
 * string "name:::text". setProblemView must be called before the view is created. An empty
 * template means a new one; otherwise the name and text are split out and, when not editable, made
 * read-only with the delete button hidden. Saving checks the fields and rejects special
 * characters. It then either closes when nothing changed, or adds or replaces the template in
 * AppPreferences on an enqueued task. A successful save or delete reports true through the
 * registered callback and closes the view.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.TemplateEditBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc：新增编辑异常模版界面
 */
public class ProblemTemplateViewModel extends ViewModel<TemplateEditBinding> {
    /**
     * The template being edited, in "name:::text" form, or empty when adding a new one; it decides
     * between add and replace when saving.
     */
    private String mTemplate;
    private boolean mEditable;

    public ProblemTemplateViewModel setProblemView(String template, boolean editable) {
        mTemplate = template;
        mEditable = editable;
        return this;
    }

    /**
     * Registered callbacks receive true after a successful save or delete.
     */
    public ProblemTemplateViewModel setEditCallback(ResultCallback<Boolean> callback) {
        addViewCallback(callback);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_template);
        setTitle("问题件模版");
        setHasOptionsMenu(true);
        if (!TextUtils.isEmpty(mTemplate)) {
            // Index 0 is the name and index 1 the text, matching the way onOptionsItemSelected
            // joins them.
            mBinding.templateNameEditText.setText(mTemplate.split(":::")[0]);
            mBinding.templateTextEditText.setText(mTemplate.split(":::")[1]);
            if (!mEditable) {
                // TYPE_NULL gives the fields no keyboard input, so a non-editable template can
                // only be viewed.
                mBinding.templateNameEditText.setInputType(InputType.TYPE_NULL);
                mBinding.templateTextEditText.setInputType(InputType.TYPE_NULL);
                mBinding.deleteButton.setVisibility(View.GONE);
            } else {
                mBinding.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            mBinding.deleteButton.setVisibility(View.GONE);
        }
        setOnClickListener(onClick, mBinding.deleteButton);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // There is nothing to delete while adding a new template.
            if (TextUtils.isEmpty(mTemplate) || isFastEvent()) return;
            newDialogBuilder()
                    .setMessage("是否确定删除模板？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteTemplate();
                        }
                    })
                    .show();
        }
    };

    private void deleteTemplate() {
        // The loading dialog stays up until the enqueued result arrives; on false the view stays
        // open so the user can try again.
        showLoadingDialog("正在删除...");
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppPreferences.removeExceptionTemplate(mTemplate);
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                dismissLoadingDialog();
                if (result) {
                    toast("删除成功");
                    // Callers are told the template list changed before this view closes.
                    onViewCall(true);
                    finish();
                } else {
                    toast("删除失败");
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu.FIRST is the id that onOptionsItemSelected checks to run the save.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "保存").
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST:
                String name = mBinding.templateNameEditText.getText().toString();
                String text = mBinding.templateTextEditText.getText().toString();
                // Both fields must be non-empty; whitespace-only input still counts as filled
                // because the text is not trimmed.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(text)) {
                    toast("请输入相关信息再保存");
                } else {
                    // find() rejects the name or text if any character in it matches this class.
                    String pattern = "[`~@#$%^&*+=|{}':;',//[//].<>/?~！@#￥%&*（）——+|{}【】]";
                    Matcher nameMatch = Pattern.compile(pattern).matcher(name);
                    Matcher textMatch = Pattern.compile(pattern).matcher(text);
                    if (nameMatch.find() || textMatch.find()) {
                        toast("模板内容不能包含特殊字符");
                    } else {
                        StringBuffer sf = new StringBuffer();
                        // Joined as name, ":::", text, e.g. name "Late" and text "Customer absent"
                        // give "Late:::Customer absent", the form onCreate splits.
                        final String template = sf.append(name).append(":::").append(text).toString();

                        // An unchanged template closes the screen without saving or calling the
                        // callback.
                        if (TextUtils.equals(template, mTemplate)) {
                            //没有修改
                            getActivity().finish();
                        } else {
                            saveTemplate(template);
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void saveTemplate(final String template) {
        // Same loading and result handling as deleteTemplate; mTemplate being empty picks add over
        // replace.
        showLoadingDialog("正在保存...");
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (TextUtils.isEmpty(mTemplate)) {
                    //添加
                    return AppPreferences.addExceptionTemplate(template);
                } else {
                    //修改
                    return AppPreferences.replaceExceptionTemplate(mTemplate, template);
                }
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                dismissLoadingDialog();
                // Only a true result closes the view; on false the entered text stays so the user
                // can retry.
                if (result) {
                    toast("保存成功");
                    onViewCall(true);
                    finish();
                } else {
                    toast("保存失败");
                }
            }
        });
    }
}
