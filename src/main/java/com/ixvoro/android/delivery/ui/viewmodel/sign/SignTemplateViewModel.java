/*
 * Lets the user create, edit or delete one sign-off template, keyed by the template text passed to
 * setSignView. onCreate reads the banned phrases and fills the editor, and canSave gates each save
 * from the menu or the back prompt. Saving and deleting run through enqueue, then push
 * AppPreferences.getSignModelList() to RemoteConfig and call onViewCall(true) so callbacks added
 * with setEditCallback can react. setSignView must be called before onCreate for edit mode, or the
 * screen opens empty as a new template.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.TemplateBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.RemoteConfig;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;

import java.util.concurrent.Callable;

/**
 * 描述：签收模板
 */
public class SignTemplateViewModel extends ViewModel<TemplateBinding> {

    //需要编辑的模板
    private String mTemplate;

    //禁用的短语
    private String[] mProhibitPhrase;

    /**
     * 设置需要编辑的签收模板
     */
    public SignTemplateViewModel setSignView(String template) {
        // An empty or null value means a new template; otherwise it is the stored key that
        // saveTemplate replaces and deleteTemplate removes.
        mTemplate = template;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_template);
        setTitle("签收模版");
        setHasOptionsMenu(true);
        // The resource is split on "、", so a value such as "abc、def" becomes two banned phrases.
        mProhibitPhrase = getActivity().getString(R.string.sign_template_prohibition_phrase).split("、");
        // The delete button is shown only when an existing template is being edited.
        if (!TextUtils.isEmpty(mTemplate)) {
            mBinding.etTemplate.setText(mTemplate);
            mBinding.btnDelete.setVisibility(View.VISIBLE);
        }
        mBinding.tvRegulation.setText("签收规范标准：\n" +
                "签收人为本人签收的必须录入签收人的姓名/姓，由其他人代收的需录入代收人姓名+代收/姓+代收，如李红代收/李代收，如快件是门卫、物业、前台代收需录入：门卫+姓名/姓，前台+姓名/姓。\n\n" +
                "违规签收范例：\n" +
                "签收录入为：“草签、本人、艺术签，已签收、已送达”等凡是不符合签收规范标准的均为签收录入不规范。");
        mBinding.tvRegulation.setMovementMethod(ScrollingMovementMethod.getInstance());
        setOnClickListener(onClick, mBinding.btnDelete);
    }

    private void deleteTemplate() {
        showLoadingDialog("正在删除...");
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Removes by the original text held in mTemplate, not by whatever the field holds
                // now.
                return AppPreferences.removeSignModel(mTemplate);
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean deleted) {
                dismissLoadingDialog();
                if (deleted) {
                    toast("删除成功");
                    // Runs only on success: the full stored list is pushed to RemoteConfig before
                    // listeners are told and the screen closes.
                    RemoteConfig.putConfig("signModelKey", AppPreferences.getSignModelList());
                    onViewCall(true);
                    finish();
                } else {
                    toast("删除失败");
                }
            }
        });
    }

    /**
     * Returns true only for a whole-text, case-insensitive match: with phrases "abc" and "def",
     * "ABC" matches, but "abc1" does not, so a banned word inside a longer template is allowed.
     */
    private boolean isCorrected(String str) {
        boolean result = false;
        for (String s : mProhibitPhrase) {
            if (result) break;
            if (str.equalsIgnoreCase(s)) result = true;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the only id handled in onOptionsItemSelected; all other ids go to the
        // superclass.
        menu.add(Menu.NONE, 1, Menu.NONE, "保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != 1) return super.onOptionsItemSelected(item);
        String template = mBinding.etTemplate.getText().toString().trim();
        // Returning true still consumes the click, so a refused save leaves the screen open with
        // the user's text.
        if (!canSave(template)) {
            return true;
        }
        // Unchanged text closes the screen without writing or calling onViewCall, so the list
        // screen is not reloaded. For a new template mTemplate is null and any non-empty text
        // counts as changed.
        if (TextUtils.equals(template, mTemplate)) {
            getActivity().finish();
        } else {
            saveTemplate();
        }
        return true;
    }

    @Override
    protected boolean onBackPressed() {
        // Only a change reported by UiHelper.isTextChanged triggers the prompt; otherwise back
        // behaves normally.
        if (UiHelper.isTextChanged(mTemplate, mBinding.etTemplate.getText().toString().trim())) {
            newDialogBuilder().setMessage("是否保存编辑内容？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discards the edit and closes without saving.
                            getActivity().finish();
                        }
                    }).setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If validation fails the dialog closes but the screen stays, letting the user
                    // fix the text.
                    if (canSave(mBinding.etTemplate.getText().toString().trim())) {
                        saveTemplate();
                    }
                }
            }).show();
            // Consumes the back press so the screen stays until the user picks a dialog button.
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Tells the user why an empty template or a banned phrase can't be saved, and returns false
     * for them; the screen stays open.
     */
    private boolean canSave(String template) {
        if (TextUtils.isEmpty(template)) {
            toast("请输入相关信息再保存");
            mBinding.etTemplate.requestFocus();
            return false;
        }
        // Saving is refused when the template is exactly one of the banned phrases.
        if (isCorrected(template)) {
            newDialogBuilder()
                    .setMessage("该模板为无效模板，保存失败，请按规范签收要求编辑后，重新保存")
                    .setPositiveButton("知道了", null)
                    .show();
            return false;
        }
        return true;
    }

    //保存签收信息
    private void saveTemplate() {
        showLoadingDialog("正在保存...");
        enqueue(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Replaces the old key with the current trimmed field text; for a new template
                // mTemplate is null.
                return AppPreferences.replaceSignModel(mTemplate, mBinding.etTemplate.getText().toString().trim());
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean saved) {
                dismissLoadingDialog();
                if (saved) {
                    toast("保存成功");
                    // The same update and notify sequence as deleteTemplate, so the list screen
                    // reloads either way.
                    RemoteConfig.putConfig("signModelKey", AppPreferences.getSignModelList());
                    onViewCall(true);
                    finish();
                } else {
                    toast("保存失败");
                }
            }
        });
    }

    //编辑完成后的回调
    public SignTemplateViewModel setEditCallback(ResultCallback<Boolean> callback) {
        // Registered callbacks receive the true passed to onViewCall after a successful save or
        // delete.
        addViewCallback(callback);
        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Refreshes remote configuration each time the screen pauses, after any putConfig made by
        // a save or delete.
        RemoteConfig.refresh();
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing for a new template, which has no stored key to delete, or when
            // isFastEvent() reports true.
            if (TextUtils.isEmpty(mTemplate) || isFastEvent()) {
                return;
            }

            //删除
            newDialogBuilder().setMessage("是否确定删除模板？")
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
}
