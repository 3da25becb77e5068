/*
 * Collects one problem-parcel record from a form and hands each finished record to callbacks added
 * with setAddCallback. The record holds a waybill number, a type chosen in a dialog, a description
 * picked from saved templates, and an optional photo. A single click listener dispatches every
 * button. Taking a photo rotates the image, scans it for a barcode to fill the number, and saves a
 * JPEG whose path is kept in imagePath. addData validates the fields in order, builds a Problem,
 * clears the form and passes the record to onViewCall, so the screen stays open for the next
 * entry.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.AddItemBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CameraViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.photo.PhotoViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.sign.TemplateViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;
import com.google.zxing.Result;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * 异常件新增
 */
public class ProblemAddViewModel extends ViewModel<AddItemBinding> {
    /**
     * Path of the saved photo, or null when there is none. Whether it is empty decides if the
     * photo button opens the viewer or the camera.
     */
    private String imagePath;
    /**
     * Loaded on the first opening of the type dialog and reused afterwards.
     */
    private List<ProblemType> mComProblems;
    /**
     * addData requires this to be non-null and takes the type code and name from it, not from the
     * text field.
     */
    private ProblemType curType;
    /**
     * Index of the last chosen description. It is the pre-checked item in the list and starts at
     * 0.
     */
    private int mModelItem;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.addBtn) {
                addData();
            } else if (v == mBinding.tvFinish) {
                // Asks for confirmation only when a waybill number has been typed; an empty form
                // closes at once.
                if (!TextUtils.isEmpty(mBinding.etNumber.getText().toString().trim())) {
                    newDialogBuilder().setMessage("是否确定放弃正在添加的单号").setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("", null).show();
                } else {
                    finish();
                }

            } else if (v == mBinding.takePic) {
                // With a saved photo, a tap shows it full-size; without one, the camera opens.
                if (!TextUtils.isEmpty(imagePath)) {
                    new PhotoViewModel().setPhotoView(imagePath).show(getActivity());
                } else {
                    takePicture();
                }
            } else if (v == mBinding.tvDelete) {
                File file = new File(imagePath);
                // The form is reset only when the file is really removed; if deletion fails,
                // imagePath still points at the file.
                if (file.delete()) {
                    mBinding.tvDelete.setVisibility(View.INVISIBLE);
                    mBinding.ivImage.setImageResource(R.drawable.take_pic);
                    imagePath = null;
                } else {
                    toast("");
                }
            } else if (v == mBinding.ivName || v == mBinding.etName) {
                showProblemTypeDialog();
            } else if (v == mBinding.ivDes) {
                showProblemModelDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_add);

        //异常件提交 运单号与异常类型为必填项
        UiHelper.setRequiredLabel(mBinding.tvNumber, "");
        UiHelper.setRequiredLabel(mBinding.tvName, "");

        //使输入框不能编辑
        mBinding.etName.setInputType(InputType.TYPE_NULL);
        mBinding.etName.setHint("");
        mBinding.etName.setClickable(true);

        mBinding.tvLabel.setText("");

        setOnClickListener(onClick, mBinding.addBtn, mBinding.tvFinish, mBinding.takePic, mBinding.etName,
                mBinding.ivName, mBinding.tvDelete, mBinding.ivDes);
    }

    @Override
    public void onStart() {
        super.onStart();
        configDialog();
    }

    private void takePicture() {
        new CameraViewModel().setCameraCallback(new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap data) {
                if (data == null) {
                    toast("");
                    return;
                }

                // The rotated copy is what gets scanned, saved and shown. A null result aborts the
                // capture.
                Bitmap bitmap = BitmapUtils.rotateBitmap(data, 90.0F);

                if (bitmap == null) {
                    toast("");
                    return;
                }

                // 创建图片文件的路径
                String fileName = UUID.randomUUID().toString() + ".jpg";
                // An empty directory path aborts before anything is scanned or saved.
                String cacheDir = StoragePaths.getOrCreatePicsDir();
                if (TextUtils.isEmpty(cacheDir)) {
                    toast("");
                    return;
                }

                // 识别运单号
                if (mBinding.etNumber.isEnabled()) {
                    Result result = CameraView.decodeBitmap(bitmap);
                    if (result != null) {
                        mBinding.etNumber.setText(result.getText());
                    }
                }

                // 保存照片
                imagePath = cacheDir + "/" + fileName;
                if (!BitmapUtils.saveBitmap(imagePath, bitmap, 60)) {
                    toast("");
                    imagePath = null;
                    return;
                }
                mBinding.ivImage.setImageBitmap(bitmap);
                mBinding.tvDelete.setVisibility(View.VISIBLE);
            }
        }).show(getActivity());
    }

    //异常类型
    private void showProblemTypeDialog() {
        // Fetched once. A null result leaves the field null, so the next opening tries again.
        if (mComProblems == null) {
            mComProblems = ManagerUtils.getProblemTypes();
        }
        if (mComProblems == null || mComProblems.isEmpty()) {
            toast("当前没有异常类型");
            return;
        }

        new ProblemTypeViewModel().setProblemView(mComProblems).setOnSelectedCallback(new ResultCallback<ProblemType>() {
                @Override
                public void onResult(ProblemType data) {
                    // A null selection clears both curType and the shown text.
                    curType = data;
                    if (data != null) {
                        mBinding.etName.setText(data.problem);
                    } else {
                        mBinding.etName.setText(null);
                    }
                }
            }).showAsDialog(getActivity());
    }

    //异常描述
    private void showProblemModelDialog() {
            //获取已选择的异常类型
            final List<String> suggestions = ManagerUtils.getProblemDescribeSuggestions(mBinding.etName.getText().toString().trim());
            // Suggestions are looked up by the type text currently in etName. An empty list offers
            // to open the template editor instead.
            if (suggestions.size() == 0) {
                newDialogBuilder().setMessage("您还没有设置模板，是否现在设置？").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TemplateViewModel.problemTemplate().show(getActivity());
                    }
                }).setNegativeButton("", null).show();
            } else {
                String[] items = new String[suggestions.size()];
                int mIndex = 0;
                for (String suggestion : suggestions) {
                    // Each suggestion is stored as title:::text, and the list shows only the
                    // title. For example, "Damaged:::Outer box crushed" is listed as "Damaged",
                    // and choosing it writes "Outer box crushed" into tvDes.
                    items[mIndex++] = suggestion.split(":::")[0];
                }
                newDialogBuilder().setTitle("").setSingleChoiceItems(items, mModelItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mModelItem = which;
                        // Stops a click index past the end of the suggestion list from being used.
                        if (mModelItem < suggestions.size()) {
                            mBinding.tvDes.setText(suggestions.get(which).split(":::")[1]);
                        }
                        dialog.dismiss();
                    }
                }).setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TemplateViewModel.problemTemplate().show(getActivity());
                    }
                }).setNegativeButton("", null).show();
            }
    }

    /**
     * Checks run in this order: number present, number format valid, no recent Sign record for the
     * number, type chosen, type text free of invalid XML characters, ViewData ready, description
     * free of invalid XML characters. The first failure stops submission and leaves the form
     * intact.
     */
    private void addData() {

        // 获取运单号
        String billCode = mBinding.etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(billCode)) {
            toast("");
            return;
        }

        if (!WaybillValidator.isValidWaybill(billCode)) {
            toast("运单号不符合规则");
            return;
        }

        // 判断是否签收
        if (ManagerUtils.hasRecord(Sign.class, billCode)) {
            toast("该单号近期已签收");
            return;
        }

        // 异常类型
        String type = mBinding.etName.getText().toString().trim();
        if (TextUtils.isEmpty(type) || curType == null) {
            toast("异常类型不能为空");
            return;
        }

        // 判断特殊字符
        if (!StringUtil.isValidXmlText(type)) {
            toast("异常类型错误，不能输入特殊字符");
            return;
        }

        // Returns without a toast, unlike the other checks.
        if (!ViewData.isReady()) {
            return;
        }

        // 异常描述
        String desc = mBinding.tvDes.getText().toString().trim();

        // 判断特殊字符
        if (!StringUtil.isValidXmlText(desc)) {
            toast("异常描述错误，不能输入特殊字符");
            return;
        }

        Problem data = new Problem();
        data.billCode = billCode;
        // The scan time is the moment of submission, not of the photo.
        data.scanTime = new DateTime();

        // Code and name come from the selected type object. The text field only decides whether a
        // type counts as chosen.
        data.problemType = curType.problemCode;
        data.problemName = curType.problem;
        data.problemCause = desc;

        // The operator and site come from the cached user session.
        data.scanMan = UserSession.getCachedUser().userCode;
        data.scanSite = UserSession.getCachedUser().siteCode;
        data.location = UiHelper.getLocation();
        data.cellTower = UiHelper.getCellTower();
        data.imagePath = imagePath;

        // 清空界面
        mBinding.etNumber.setText(null);
        // The form is cleared before callbacks run. The photo file is kept, because its path
        // travels in the record.
        mBinding.ivImage.setImageResource(R.drawable.take_pic);
        mBinding.etName.setText(null);
        mBinding.tvDes.setText(null);
        imagePath = null;
        mBinding.tvDelete.setVisibility(View.INVISIBLE);

        // Delivers the record to every callback added through setAddCallback.
        onViewCall(data);
    }

    /**
     * The callback receives each submitted Problem. Returns this for chaining.
     */
    public ProblemAddViewModel setAddCallback(ResultCallback<Problem> callback) {
        addViewCallback(callback);
        return this;
    }
}
