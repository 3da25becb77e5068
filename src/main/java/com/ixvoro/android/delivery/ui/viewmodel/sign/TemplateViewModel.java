/*
 * Shows one list of either sign-off templates or problem-description templates, chosen by the mode
 * set through signTemplate or problemTemplate. loadTemplate fills the adapter from stored or
 * configured templates, tapping an item opens the matching editor for it, and the add button opens
 * an empty editor. Each editor gets editCallback, so a successful save or delete in it calls
 * loadTemplate again and refreshes the list.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.RecyclerAddBinding;
import com.ixvoro.android.delivery.databinding.TemplateItemBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.base.adapter.BindingAdapter;
import com.ixvoro.android.delivery.ui.viewmodel.problem.ProblemTemplateViewModel;
import com.ixvoro.android.delivery.ui.widget.RecyclerItemDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：模板列表
 */
public class TemplateViewModel extends ViewModel<RecyclerAddBinding> {

    /**
     * Any mode other than MODE_PROBLEM, including the default 0 when setTemplateMode is never
     * called, is treated as sign mode.
     */
    private static final int MODE_PROBLEM = 1;

    private static final int MODE_SIGN = 2;

    //模板类型
    private int mTemplateMode;

    private List<String> mProblemTemplates;

    /**
     * The configured problem templates come first in mProblemTemplates, so positions below this
     * count belong to them.
     */
    private int mNetTemplateSize;

    public TemplateViewModel setTemplateMode(int templateMode) {
        mTemplateMode = templateMode;
        return this;
    }

    /**
     * 签收模板
     */
    public static TemplateViewModel signTemplate() {
        return new TemplateViewModel().setTemplateMode(MODE_SIGN);
    }

    /**
     * 异常模板
     */
    public static TemplateViewModel problemTemplate() {
        return new TemplateViewModel().setTemplateMode(MODE_PROBLEM);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_list);
        setTitle(mTemplateMode == MODE_PROBLEM ? "异常描述模板" : "签收模板");
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBinding.recyclerView.addItemDecoration(new RecyclerItemDivider(getActivity()));
        mBinding.recyclerView.setAdapter(bindingAdapter);
        setOnClickListener(onClick, mBinding.addButton);
        loadTemplate();
    }

    //装载模板
    private void loadTemplate() {
        if (mTemplateMode == MODE_PROBLEM) {
            if (mProblemTemplates == null) {
                mProblemTemplates = new ArrayList<>();
            } else {
                // Reused on every reload, so it is cleared first to avoid duplicating entries
                // after an edit.
                mProblemTemplates.clear();
            }
            //配置的模板
            List<String> templates = ManagerUtils.getProblemDescribeList();
            mProblemTemplates.addAll(templates);
            mNetTemplateSize = templates.size();

            //本地模板
            mProblemTemplates.addAll(AppPreferences.getExceptionTemplates());
            List<String> templateList = new ArrayList<>();
            for (String t : mProblemTemplates) {
                // Only the text before ":::" is shown: configured ["a:::1","b"] plus local
                // ["c:::2"] displays "a","b","c", while the full strings stay in mProblemTemplates
                // for the editor.
                templateList.add(t.split(":::")[0]);
            }
            bindingAdapter.setDataList(templateList);
        } else {
            // Sign templates are shown as stored, with no ":::" splitting.
            bindingAdapter.setDataList(Arrays.asList(AppPreferences.getSignModels()));
        }
    }

    /**
     * 刷新模板列表
     */
    private ResultCallback<Boolean> editCallback = new ResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean isRfresh) {
            // Any result reloads the whole list; the Boolean value is not checked.
            loadTemplate();
        }
    };

    private BindingAdapter<TemplateItemBinding> bindingAdapter = new BindingAdapter<TemplateItemBinding>(R.layout.template_item) {
        @Override
        public void onBindView(TemplateItemBinding binding, int position) {
            binding.textView.setText(getItem(position).toString());
        }

        @Override
        public void onItemClick(TemplateItemBinding binding, final int position) {
            if (isFastEvent()) return;
            if (mTemplateMode == MODE_PROBLEM) {
                //异常描述模板 网络配置的模板不可以修改，只能查看
                boolean readOnly = mNetTemplateSize > position;
                new ProblemTemplateViewModel()
                        .setProblemView(mProblemTemplates.get(position), !readOnly)
                        .setEditCallback(editCallback)
                        .show(getActivity());
            } else {
                // The displayed text is the stored key, so it is passed straight to the editor as
                // the template to replace or delete.
                new SignTemplateViewModel().setSignView(getItem(position).toString())
                        .setEditCallback(editCallback)
                        .show(getActivity());
            }
        }
    };

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastEvent()) return;
            if (mTemplateMode == MODE_PROBLEM) {
                // Opens an empty editor; its new template appears here through editCallback after
                // saving.
                new ProblemTemplateViewModel().setEditCallback(editCallback).show(getActivity());
            } else {
                new SignTemplateViewModel().setEditCallback(editCallback).show(getActivity());
            }
        }
    };
}
