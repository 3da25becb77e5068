/*
 * Drives the screen for adding one picture-based sign-off record: the user types or scans a
 * waybill number, optionally photographs the parcel, and picks a signer from saved templates. When
 * special signing is enabled in AppPreferences, the user also picks a sub-state. The shared click
 * listener routes each control to addData, takePicture or a dialog helper, while takePicture and
 * the delete branch keep imagePath and the preview image in step. addData validates the form in a
 * fixed order and builds a Sign that it hands to ViewData.create, whose callback passes the record
 * to the registered add callbacks and clears the form for the next parcel.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.AddPicBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.manager.util.WaybillValidator;
import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.capture.CameraViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.photo.PhotoViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;
import com.google.zxing.Result;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * 图片签收添加包裹页面.
 */
public class SignAddViewModel extends ViewModel<AddPicBinding> {

    /**
     * Absolute path of the saved photo for the record being entered, or null when no photo exists.
     * It is set by takePicture and cleared on delete, on save failure or after a record is added.
     */
    private String imagePath;
    /**
     * Sub-state chosen in the state dialog. It is not cleared after a record is added, so later
     * records reuse it until another state is picked.
     */
    private TabSignState mSignState;
    /**
     * Options loaded on the first opening of the state dialog and kept for the life of this
     * screen.
     */
    private List<TabSignState> mSignStates;
    /**
     * Index preselected in the template dialog, so reopening it highlights the last choice.
     */
    private int mModelItem;
    /**
     * Index preselected in the state dialog, so reopening it highlights the last choice.
     */
    private int mSignStateItem;

    /**
     * One listener is shared by every view registered in onCreate, and it tells them apart by
     * reference identity.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mBinding.addButton) {
                // 添加
                addData();

            } else if (v == mBinding.tvFinish) {
                // 完成
                if (!TextUtils.isEmpty(mBinding.etNumber.getText().toString().trim())) {
                    // Leaving with a waybill number still typed asks for confirmation, so a
                    // half-entered parcel is not dropped silently; with an empty field the screen
                    // closes at once.
                    newDialogBuilder()
                            .setMessage("\u662f\u5426\u786e\u5b9a\u653e\u5f03\u6b63\u5728\u6dfb\u52a0\u7684\u5355\u53f7")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setNegativeButton("", null).show();
                } else {
                    finish();
                }

            } else if (v == mBinding.takePic) {
                // 照相
                if (!TextUtils.isEmpty(imagePath)) {
                    // Once a photo exists, tapping the picture area previews it instead of taking
                    // another, so a new shot needs the delete control first.
                    new PhotoViewModel().setPhotoView(imagePath).show(getActivity());
                } else {
                    takePicture();
                }

            } else if (v == mBinding.ivName) {
                // 人员模板
                showPersonModelDialog();

            } else if (v == mBinding.tvDelete) {
                // 删除
                if (new File(imagePath).delete()) {
                    // The file is removed before the UI is reset; if deletion fails, imagePath and
                    // the preview are kept so the disk and the screen stay consistent.
                    mBinding.tvDelete.setVisibility(View.INVISIBLE);
                    mBinding.ivImage.setImageResource(R.drawable.take_pic);
                    imagePath = null;
                    if (TextUtils.equals(mBinding.etName.getText().toString(), "")) {
                        mBinding.etName.setText(null);
                    }
                } else {
                    toast("");
                }

            } else if (v == mBinding.etState || v == mBinding.ivState) {
                // 展示状态对话框
                showSignStateDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_add);
        UiHelper.setRequiredLabel(mBinding.tvNumber, "");
        UiHelper.setRequiredLabel(mBinding.tvName, "");

        // 显示/隐藏签收状态
        if (AppPreferences.isSpecialSign()) {
            mBinding.takePic.setVisibility(View.GONE);
            mBinding.stateLayout.setVisibility(View.VISIBLE);
            UiHelper.setRequiredLabel(mBinding.tvState, "");
            mBinding.etState.setInputType(InputType.TYPE_NULL);
            mBinding.etState.setHint("");
            mBinding.etState.setClickable(true);
        } else {
            mBinding.takePic.setVisibility(View.VISIBLE);
            mBinding.stateLayout.setVisibility(View.GONE);
        }

        setOnClickListener(onClick,
                mBinding.addButton, mBinding.tvFinish, mBinding.takePic,
                mBinding.ivName, mBinding.tvDelete, mBinding.etState, mBinding.ivState);
    }

    @Override
    public void onStart() {
        super.onStart();
        configDialog();
    }

    /**
     * States are fetched from ManagerUtils only while the cache is null. An empty list that comes
     * back is cached, so every later opening shows the toast without fetching again.
     */
    private void showSignStateDialog() {
        if (mSignStates == null) {
            mSignStates = ManagerUtils.getTabSignStates();
        }
        if (mSignStates == null || mSignStates.isEmpty()) {
            toast("");
            return;
        }
        // Labels are built in the same order as mSignStates, so the clicked index maps straight
        // back to a TabSignState.
        final String[] items = new String[mSignStates.size()];
        int size = mSignStates.size();
        for (int i = 0; i < size; i++) {
            items[i] = mSignStates.get(i).name;
        }

        newDialogBuilder().setTitle("")
                .setSingleChoiceItems(items, mSignStateItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSignStateItem = which;
                        // The bounds guard keeps the list lookup in range; the dialog is dismissed
                        // either way.
                        if (mSignStateItem < items.length) {
                            mSignState = mSignStates.get(which);
                            mBinding.etState.setText(items[mSignStateItem]);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("", null).show();
    }

    private void takePicture() {
        new CameraViewModel().setCameraCallback(new ViewModel.ResultCallback<Bitmap>() {
            @Override
            public void onResult(final Bitmap bitmap) {
                if (bitmap == null) {
                    toast("");
                    return;
                }
                // The camera bitmap is rotated a quarter turn before barcode decoding, saving and
                // display, so all three use the same orientation.
                final Bitmap realBitmap = BitmapUtils.rotateBitmap(bitmap, 90.0F);
                if (realBitmap == null) {
                    toast("");
                    return;
                }

                // A random UUID file name keeps each photo distinct within the pictures directory
                // returned by StoragePaths.
                String fileName = UUID.randomUUID().toString() + ".jpg";
                String dirPath = StoragePaths.getOrCreatePicsDir();
                if (TextUtils.isEmpty(dirPath)) {
                    toast("");
                    return;
                }
                // 提前识别二维码或条形码
                if (mBinding.etNumber.isEnabled()) {
                    Result result = CameraView.decodeBitmap(realBitmap);
                    if (result != null) {
                        mBinding.etNumber.setText(result.getText());
                    }
                }

                // imagePath is assigned before saving at quality 60 and reset to null if the write
                // fails, so a failed save leaves no path behind.
                imagePath = dirPath + "/" + fileName;
                if (!BitmapUtils.saveBitmap(imagePath, realBitmap, 60)) {
                    toast("");
                    imagePath = null;
                    return;
                }
                mBinding.ivImage.setImageBitmap(realBitmap);
                if (TextUtils.isEmpty(mBinding.etName.getText())) {
                    mBinding.etName.setText("");
                }
                mBinding.tvDelete.setVisibility(View.VISIBLE);
            }
        }).show(getActivity());
    }

    /**
     * With no saved templates the user is offered the template editor. Otherwise the templates are
     * listed, the chosen one fills the signer field, and a neutral button also opens the editor.
     */
    void showPersonModelDialog() {
        final String[] models = AppPreferences.getSignModels();
        if (models.length == 0) {
            newDialogBuilder()
                    .setMessage("\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u6a21\u677f\uff0c\u662f\u5426\u73b0\u5728\u8bbe\u7f6e\uff1f")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TemplateViewModel.signTemplate().show(getActivity());
                        }
                    })
                    .setNegativeButton("", null)
                    .show();

        } else {
            newDialogBuilder().setTitle("")
                    .setSingleChoiceItems(models, mModelItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mModelItem = which;
                            if (mModelItem < models.length) {
                                mBinding.etName.setText(models[mModelItem]);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TemplateViewModel.signTemplate().show(getActivity());
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
        }
    }

    /**
     * Checks run in this order and stop at the first failure, which shows a toast: the number is
     * non-empty, the number is not accepted by isValid12DigitCode, the number passes
     * isValidWaybill, and no Sign record exists yet for it. Next come the state when special
     * signing is on, then the signer, each non-empty and XML-safe, followed by ViewData readiness
     * and an XML-safe remark.
     */
    private void addData() {
        String billCode = mBinding.etNumber.getText().toString().trim();
        if (TextUtils.isEmpty(billCode)) {
            toast("");
            return;
        }
        if (WaybillValidator.isValid12DigitCode(billCode)) {
            toast("");
            return;
        }
        if (!WaybillValidator.isValidWaybill(billCode)) {
            toast("\u8fd0\u5355\u53f7\u4e0d\u7b26\u5408\u89c4\u5219");
            return;
        }
        if (ManagerUtils.hasRecord(Sign.class, billCode)) {
            toast("\u8be5\u5355\u53f7\u8fd1\u671f\u5df2\u7b7e\u6536");
            return;
        }
        // 判断状态
        if (AppPreferences.isSpecialSign()) {
            String state = mBinding.etState.getText().toString().trim();
            if (TextUtils.isEmpty(state)) {
                toast("\u7279\u6b8a\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }
            if (!StringUtil.isValidXmlText(state)) {
                toast("\u7279\u6b8a\u7c7b\u578b\u9519\u8bef\uff0c\u4e0d\u80fd\u8f93\u5165\u7279\u6b8a\u5b57\u7b26");
                return;
            }
        }
        final String signMan = mBinding.etName.getText().toString().trim();
        if (TextUtils.isEmpty(signMan)) {
            toast("\u7b7e\u6536\u4eba\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (!StringUtil.isValidXmlText(signMan)) {
            toast("\u7b7e\u6536\u4eba\u59d3\u540d\u9519\u8bef\uff0c\u4e0d\u80fd\u8f93\u5165\u7279\u6b8a\u5b57\u7b26");
            return;
        }
        // When ViewData is not ready the method returns without a toast.
        if (!ViewData.isReady()) {
            return;
        }
        final String remark = mBinding.etDes.getText().toString().trim();
        if (!StringUtil.isValidXmlText(remark)) {
            toast("\u8bf4\u660e\u9519\u8bef\uff0c\u4e0d\u80fd\u8f93\u5165\u7279\u6b8a\u5b57\u7b26");
            return;
        }

        // imagePath may still be null here, since a photo is optional and, with special signing
        // on, the photo control is hidden.
        final Sign sign = new Sign();
        sign.billCode = billCode;
        sign.signMan = signMan;
        sign.imagePath = imagePath;
        sign.scanMan = UserSession.getUserCode();
        sign.scanSite = UserSession.getSiteCode();
        sign.scanTime = DateTime.now();
        sign.remark = remark;
        sign.location = UiHelper.getLocation();
        sign.cellTower = UiHelper.getCellTower();
        // 通过判断是否启用了签收状态信号，来确定是否是特殊签收项
        sign.signState = AppPreferences.isSpecialSign() ? 1 : 0;

        // Sub-state code and name are copied only when a state was chosen in the dialog, which is
        // the only way the state field gets its text.
        if (mSignState != null) {
            sign.subStateCode = mSignState.code;
            sign.subStateName = mSignState.name;
        }

        // The record is published only inside the ViewData.create callback. The callback forwards
        // it through onViewCall to the callbacks added with setAddCallback, then clears the
        // number, photo, signer and remark while keeping the chosen sub-state. The emptyData flag
        // is not consulted.
        sign.viewData = ViewData.create(getActivity(), ViewData.DataType.SIGN, billCode, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean emptyData) {
                onViewCall(sign);

                mBinding.etNumber.setText(null);
                mBinding.ivImage.setImageResource(R.drawable.take_pic);
                mBinding.etName.setText(null);
                mBinding.etDes.setText(null);
                imagePath = null;
                mBinding.tvDelete.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Registers a receiver for each added Sign and returns this, so it can be chained before show.
     */
    public SignAddViewModel setAddCallback(ResultCallback<Sign> callback) {
        addViewCallback(callback);
        return this;
    }
}
