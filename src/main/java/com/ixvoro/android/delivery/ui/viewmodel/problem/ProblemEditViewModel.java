/*
 * Edits one Problem record: the bill code is shown read-only, while the problem type, cause text
 * and an optional photo can be changed. setProblemView must be called before onCreate, or the
 * screen closes at once. Type and cause come from picker dialogs, and the photo comes from
 * CameraViewModel and is written to the pictures directory. Edits stay in the form fields until
 * saveData validates them and copies them into the item. Results go out through numbered view
 * callbacks: the default one for save, 1 for delete and 2 for photo removal, each registered by
 * its own set...Callback method.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.BillEditBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.Q9RuleTable;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CameraViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.photo.PhotoViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.TemplateViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;
import com.google.zxing.Result;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 功能描述:单条记录异常编辑
 */
public class ProblemEditViewModel extends ViewModel<BillEditBinding> {

    private static final String TAG = "";

    /**
     * Record being edited; it is changed in place and passed to the callbacks, so the caller
     * receives this same object.
     */
    private Problem item;
    /**
     * When true, Back always asks before leaving, and choosing discard closes without firing the
     * save callback.
     */
    private boolean fromCapture;
    /**
     * Path of the photo currently shown. It can differ from item.imagePath until saveData copies
     * it over, and onBackPressed compares the two to detect an unsaved photo change.
     */
    private String imagePath;
    /**
     * Problem types, loaded on the first opening of the type dialog and reused after that.
     */
    private List<ProblemType> mComProblems;
    /**
     * Type picked in the dialog; if the user never picks one it stays null, and saveData keeps the
     * item's existing type code and name.
     */
    private ProblemType curType;
    /**
     * Index of the last chosen template, used as the pre-checked row when the template dialog
     * opens again.
     */
    private int mModelItem;

    public ProblemEditViewModel setProblemView(@NonNull Problem item) {
        this.item = item;
        return this;
    }

    public ProblemEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_edit);
        setTitle("");
        // Without a record there is nothing to edit, so the screen closes before any binding is
        // touched.
        if (item == null) {
            finish();
            return;
        }

        // 必填字段标记
        UiHelper.setRequiredLabel(mBinding.tvProblemTypeLabel, "");
        UiHelper.setRequiredLabel(mBinding.tvProblemCauseLabel, "");
        // 初始化组件属性
        mBinding.etProblemType.setInputType(InputType.TYPE_NULL);
        mBinding.etProblemType.setHint("");
        mBinding.tvNotice.setText("");
        // 显示运单数字信息(不允许编辑)
        mBinding.etBillCode.setInputType(InputType.TYPE_NULL);
        mBinding.etBillCode.setText(item.billCode);
        mBinding.etBillCode.setEnabled(false);
        String processBillCode = Q9RuleTable.processRule(item.billCode);
        if (TextUtils.equals(processBillCode, "")) {
            mBinding.tvBillRule.setText(processBillCode);
        }
        // 显示图片
        if (UiHelper.fileExists(item.imagePath)) {
            UiHelper.loadImage(item.imagePath, mBinding.ivPicture);
            imagePath = item.imagePath;
            mBinding.ivDeletePic.setVisibility(View.VISIBLE);
        }
        // 显示其他信息
        mBinding.etProblemType.setText(item.problemName);
        mBinding.etProblemCause.setText(item.problemCause);
        mBinding.etProblemType.requestFocus();
        // 加载按扭点击事件监听
        setOnClickListener(onClick, mBinding.btnSave, mBinding.btnDelete, mBinding.btnProblemType, mBinding.etProblemType,
                mBinding.ivDeletePic, mBinding.picContainer, mBinding.btnProblemModel);
    }

    /**
     * Loads the type list once, then opens ProblemTypeViewModel as a dialog; a missing or empty
     * list only shows a toast. A null selection clears curType but leaves the type text as it was.
     */
    private void showProblemTypeDialog() {
        if (mComProblems == null) mComProblems = ManagerUtils.getProblemTypes();
        if (mComProblems == null || mComProblems.isEmpty()) {
            toast("");
            return;
        }
        new ProblemTypeViewModel().setProblemView(mComProblems)
                .setOnSelectedCallback(new ResultCallback<ProblemType>() {
                    @Override
                    public void onResult(ProblemType result) {
                        curType = result;
                        if (result != null) {
                            mBinding.etProblemType.setText(result.problem);
                        }
                    }
                }).showAsDialog(getActivity());
    }

    private void showProblemModelDialog() {
        // Template suggestions are looked up by the current type text, so changing the type
        // changes the list offered.
        String curProblem = mBinding.etProblemType.getText().toString().trim();
        final List<String> models = ManagerUtils.getProblemDescribeSuggestions(curProblem);
        // With no templates, the dialog only offers to open the template editor.
        if (models.size() == 0) {
            newDialogBuilder()
                    .setMessage("")
                    .setPositiveButton("", (dialog, which) -> TemplateViewModel.problemTemplate().show(getActivity()))
                    .setNegativeButton("", null).show();
        } else {
            // Each suggestion has the form label:::text and only the label is listed; for example
            // Damaged:::Box crushed shows Damaged and, when chosen, puts Box crushed into the
            // cause field.
            String[] items = new String[models.size()];
            int i = 0;
            for (String item : models) {
                String[] tmp = item.split(":::");
                items[i++] = tmp[0];
            }

            // A choice applies as soon as it is tapped, so the positive button opens the template
            // editor rather than confirming.
            newDialogBuilder().setTitle("")
                    .setSingleChoiceItems(items, mModelItem, (dialog, which) -> {
                        // Remembers the row so it is pre-checked next time; the dialog closes
                        // right after any choice.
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

    /**
     * Validates the fields, writes them into the item, fires the save callback and closes. The new
     * photo path is copied before validation, so a rejected save still leaves that path on the
     * item.
     */
    private void saveData() {
        if (!TextUtils.isEmpty(imagePath)) {
            item.imagePath = imagePath;
        }
        // The type must be non-empty and both texts must pass StringUtil.isValidXmlText; any
        // failure shows a toast and returns without saving or closing.
        String problem = mBinding.etProblemType.getText().toString().trim();
        if (TextUtils.isEmpty(problem)) {
            toast("");
            return;
        } else if (!StringUtil.isValidXmlText(problem)) {
            toast("");
            return;
        }
        String description = mBinding.etProblemCause.getText().toString().trim();
        if (!StringUtil.isValidXmlText(description)) {
            toast("");
            return;
        }
        // Type code and name are replaced only when a type was picked in the dialog.
        if (curType != null) {
            item.problemType = curType.problemCode;
            item.problemName = curType.problem;
        }
        item.problemCause = description;
        // Default callback channel, the one registered by setSaveCallback.
        onViewCall(item);
        finish();
    }

    /**
     * Opens the camera. The returned bitmap is rotated 90 degrees, may be scanned for a barcode,
     * is saved as a JPEG and is then shown. Each failing step shows a toast and stops before the
     * preview changes.
     */
    private void takePicture() {
        // 使用摄像头拍照

        new CameraViewModel().setCameraCallback(new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                // 处理图片
                if (result == null) {
                    toast("");
                    return;
                }
                // 旋转图片
                Bitmap bmp = BitmapUtils.rotateBitmap(result, 90.0F);
                if (bmp == null) {
                    toast("");
                    return;
                }
                // A random UUID name keeps each capture from overwriting an earlier file.
                String fileName = UUID.randomUUID().toString() + ".jpg";
                String picsDir = StoragePaths.getOrCreatePicsDir();
                if (TextUtils.isEmpty(picsDir)) {
                    toast("");
                    return;
                }

                // Barcode decoding fills the bill code only while that field is enabled.
                if (mBinding.etBillCode.isEnabled()) {
                    Result r = CameraView.decodeBitmap(bmp);
                    if (r != null) {
                        mBinding.etBillCode.setText(r.getText());
                    }
                }
                // imagePath is set before the write so the file has a target; on failure it is
                // reset to null so it never names a file that was not written.
                imagePath = picsDir + "/" + fileName;
                // 60 is the compression quality passed to saveBitmap.
                if (!BitmapUtils.saveBitmap(imagePath, bmp, 60)) {
                    toast("");
                    imagePath = null;
                    return;
                }

                mBinding.ivPicture.setImageBitmap(bmp);
                mBinding.ivDeletePic.setVisibility(View.VISIBLE);
            }
        }).show(getActivity());
    }

    /**
     * One listener serves every view registered in onCreate and tells them apart by comparing the
     * clicked view.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the picture area opens the existing photo, or takes a new one when there is
            // none.
            if (v == mBinding.picContainer) {
                if (!TextUtils.isEmpty(imagePath)) {
                    new PhotoViewModel().setPhotoView(imagePath).show(getActivity());
                } else {
                    takePicture();
                }
            } else if (v == mBinding.ivDeletePic) { // 图片删除按钮
                // Only if the file is really deleted are the item's path and upload message
                // cleared, right away rather than at save, and callback 2 reports the change.
                if (new File(imagePath).delete()) {
                    item.imagePath = null;
                    // 同时删除上传信息
                    item.uploadMsg = null;
                    // 图片删除按钮隐藏
                    mBinding.ivDeletePic.setVisibility(View.INVISIBLE);
                    mBinding.ivPicture.setImageResource(R.drawable.take_pic);
                    imagePath = null;
                    // 异常类型如果是默认填写的，则删除
                    if (TextUtils.equals(mBinding.etProblemType.getText().toString(), "")) {
                        mBinding.etProblemType.setText(null);
                    }
                    // Channel 2 is the one registered by setPictureCallback.
                    onViewCall(2, item);
                } else {
                    toast("");
                }
            } else if (v == mBinding.btnProblemType || v == mBinding.etProblemType) {
                showProblemTypeDialog();
            } else if (v == mBinding.btnProblemModel) {
                showProblemModelDialog();
            } else if (v == mBinding.btnSave) {
                saveData();
            } else if (v == mBinding.btnDelete) {
                // 删除异常操作
                newDialogBuilder().setMessage("")
                        .setPositiveButton("", (dialog, which) -> {
                            // Channel 1 is the delete callback; it fires only after the user
                            // confirms.
                            onViewCall(1, item);
                            finish();
                        }).setNegativeButton("", null).show();
            }
        }
    };

    /**
     * Back leaves directly only when the screen was not opened from capture and the type, cause
     * and photo path all still match the item; otherwise it asks whether to save. Returning true
     * consumes the Back press while the dialog is open.
     */
    @Override
    protected boolean onBackPressed() {
        // 判断数据是否有修改
        if (!fromCapture
                && !UiHelper.isTextChanged(item.problemName, mBinding.etProblemType.getText().toString().trim())
                && !UiHelper.isTextChanged(item.problemCause, mBinding.etProblemCause.getText().toString().trim())
                && !UiHelper.isTextChanged(item.imagePath, imagePath)) {
            return super.onBackPressed();
        }
        // 弹出选择框
        newDialogBuilder().setMessage("")
                .setPositiveButton("",
                        (dialog, which) -> mBinding.btnSave.performClick()) // 保存并关闭
                .setNegativeButton("", (dialog, which) -> {
                    // On discard, a screen opened from capture just closes; otherwise the save
                    // callback still receives the item, without the unsaved field edits.
                    if (fromCapture) {
                        finish();
                    } else {
                        onViewCall(item);
                        finish();
                    }
                })
                .show();
        return true;
    }

    // 保存事件监听
    public ProblemEditViewModel setSaveCallback(ResultCallback<Problem> callback) {
        // Registers on the default channel used by onViewCall(item).
        addViewCallback(callback);
        return this;
    }

    // 删除事件监听
    public ProblemEditViewModel setDeleteCallback(ResultCallback<Problem> callback) {
        addViewCallback(1, callback);
        return this;
    }

    // 异常图像拍照回传事件监听
    public ProblemEditViewModel setPictureCallback(ResultCallback<Problem> callback) {
        addViewCallback(2, callback);
        return this;
    }
}
