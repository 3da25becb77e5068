/*
 * Edits one Sign on a single screen. onCreate fills the form from the Sign given to setSignView,
 * and one click listener sends each view to taking or viewing the photo, deleting the photo,
 * picking a template, picking a sign state, saving or deleting. Results leave through numbered
 * view callbacks: 0 after a save, 1 after a delete and 2 after the photo is removed. These are
 * registered by setSaveCallback, setDeleteCallback and setPictureCallback. The photo path and the
 * chosen state are held in fields until saveData copies them into the Sign, and
 * AppPreferences.isSpecialSign() switches both the layout and the save checks between photo mode
 * and sign-state mode.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.LabelEditBinding;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.manager.util.Q9RuleTable;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.StringUtil;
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

public class SignEditViewModel extends ViewModel<LabelEditBinding> {
    private static final String TAG = "";
    /**
     * The Sign being edited, set by setSignView. saveData, photo deletion and the delete callback
     * work on this same object, not on a copy.
     */
    private Sign item;
    /**
     * Path of the photo currently shown, which can differ from item.imagePath until saveData runs.
     * Null or empty means there is no photo, so tapping the photo area opens the camera instead of
     * the viewer.
     */
    private String imagePath;
    /**
     * When true, onBackPressed always asks before leaving, and declining to save only closes the
     * screen without calling the no-index view callback.
     */
    private boolean fromCapture;

    //选择的模板索引
    private int mModelItem;
    //签收状态
    private List<TabSignState> mSignStates;
    /**
     * Index preselected in the state dialog. It starts at 0, so the first state is checked the
     * first time the dialog opens even though mSignState is still null.
     */
    private int mSignStateItem;
    /**
     * Set only by the state dialog. While it is null, saveData leaves the Sign's existing
     * subStateCode and subStateName untouched.
     */
    private TabSignState mSignState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_edit);
        setTitle(AppPreferences.isSpecialSign() ? "" : "");
        // setSignView was not called before showing. Closing and returning here keeps the
        // item.billCode reads below from failing.
        if (item == null) {
            finish();
            return;
        }
        UiHelper.setRequiredLabel(mBinding.tvNumber, "");
        UiHelper.setRequiredLabel(mBinding.tvName, "");
        mBinding.etName.setHint("");
        mBinding.etNumber.setText(item.billCode);
        // The bill number is read-only: TYPE_NULL keeps the keyboard away and setEnabled(false)
        // blocks edits. Because the field is disabled, the barcode decode in takePicture never
        // overwrites it, since it runs only while the field is enabled.
        mBinding.etNumber.setInputType(InputType.TYPE_NULL);
        mBinding.etNumber.setText(item.billCode);
        mBinding.etNumber.setEnabled(false);
        //Q9规则
        String rule = Q9RuleTable.processRule(item.billCode);
        if (TextUtils.equals(rule, "")) {
            mBinding.tvLabel.setText(rule);
        }
        // 是否有拍照图片
        if (UiHelper.fileExists(item.imagePath)) {
            UiHelper.loadImage(item.imagePath, mBinding.ivImage);
            imagePath = item.imagePath;
            mBinding.tvDelete.setVisibility(View.VISIBLE);
        }
        //是否特殊签收
        if (AppPreferences.isSpecialSign()) {
            mBinding.takePicLayout.setVisibility(View.GONE);
            mBinding.stateLayout.setVisibility(View.VISIBLE);
            UiHelper.setRequiredLabel(mBinding.tvState, "");
            mBinding.etState.setInputType(InputType.TYPE_NULL);
            mBinding.etState.setHint("");
            mBinding.etState.setText(item.subStateName);
        } else {
            mBinding.takePicLayout.setVisibility(View.VISIBLE);
            mBinding.stateLayout.setVisibility(View.GONE);
        }
        mBinding.etName.setText(item.signMan);
        mBinding.etDes.setText(item.remark);

        // One listener serves all these views and tells them apart by identity, so each view added
        // here needs a matching branch in onClick.
        setOnClickListener(onClick(), mBinding.saveBtn, mBinding.deleteBtn, mBinding.ivName, mBinding.tvDelete,
                mBinding.takePicLayout, mBinding.etState, mBinding.ivState);
        ViewData viewData = item.viewData;
        // The label panel appears when viewData has an abnormal entry, an extra tag, or both. The
        // abnormal type and reason are set first and the extra-tag text is appended after them.
        if (viewData != null && (viewData.abnormal != null || viewData.hasExtraTag())) {
            mBinding.labelLayout.setVisibility(View.VISIBLE);
            if (viewData.abnormal != null) {
                mBinding.tvLabelText.setText(viewData.abnormal.getTypeName());
                mBinding.tvMessage.setText(viewData.abnormal.getReason() + "\n");
            }
            if (viewData.hasExtraTag()) {
                mBinding.tvLabelText.append("");
                mBinding.tvMessage.append("");
            }

        } else {
            mBinding.labelLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view == mBinding.takePicLayout) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        new PhotoViewModel().setPhotoView(imagePath).show(getActivity());
                    } else {
                        takePicture();
                    }
                } else if (view == mBinding.tvDelete) {
                    // The Sign and the screen are cleared only when the file is really deleted.
                    // Callback 2 then tells the owner that the picture is gone while this screen
                    // stays open.
                    if (new File(imagePath).delete()) {
                        item.imagePath = null;
                        item.uploadMsg = null;
                        mBinding.tvDelete.setVisibility(View.INVISIBLE);
                        mBinding.ivImage.setImageResource(R.drawable.take_pic);
                        imagePath = null;
                        if (TextUtils.equals(mBinding.etName.getText().toString(), "")) {
                            mBinding.etName.setText(null);
                        }
                        onViewCall(2, item);
                    } else {
                        toast("");
                    }
                } else if (view == mBinding.ivName) {
                    showPersonModelDialog();
                } else if (view == mBinding.saveBtn) {
                    saveData();
                } else if (view == mBinding.deleteBtn) {
                    // Deleting needs confirmation. Callback 1 receives the Sign and the screen
                    // then closes.
                    newDialogBuilder()
                            .setMessage("")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onViewCall(1, item);
                                    finish();
                                }
                            })
                            .setNegativeButton("", null)
                            .show();
                } else if (view == mBinding.etState || view == mBinding.ivState) {
                    showSignStateDialog();
                }
            }
        };
    }

    /**
     * 显示选择签收状态对话框
     */
    private void showSignStateDialog() {
        // The state list is loaded on first use and reused afterwards. A null result is retried on
        // the next open, but an empty list stays cached and only shows the toast.
        if (mSignStates == null) {
            mSignStates = ManagerUtils.getTabSignStates();
        }
        if (mSignStates == null || mSignStates.isEmpty()) {
            toast("");
            return;
        }

        final String[] names = new String[mSignStates.size()];
        for (int i = 0, size = mSignStates.size(); i < size; i++) {
            names[i] = mSignStates.get(i).name;
        }
        newDialogBuilder().setTitle("")
                .setSingleChoiceItems(names, mSignStateItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSignStateItem = which;
                        // Guards the index against the names array before it is used to read the
                        // list and set the field.
                        if (mSignStateItem < names.length) {
                            mSignState = mSignStates.get(which);
                            mBinding.etState.setText(names[mSignStateItem]);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("", null)
                .show();
    }

    private void saveData() {
        // The photo path goes into the Sign before any check, so it stays there even when a later
        // check stops the save. An empty path leaves item.imagePath unchanged, since clearing it
        // is done by photo deletion.
        if (!TextUtils.isEmpty(imagePath)) {
            item.imagePath = imagePath;
        }
        //签收状态
        if (AppPreferences.isSpecialSign()) {
            String state = mBinding.etState.getText().toString().trim();
            if (TextUtils.isEmpty(state)) {
                toast("");
                return;
            }
            if (!StringUtil.isValidXmlText(state)) {
                toast("");
                return;
            }
        }
        String signMan = mBinding.etName.getText().toString().trim();
        if (TextUtils.isEmpty(signMan)) {
            toast("");
            return;
        }
        if (!StringUtil.isValidXmlText(signMan)) {
            toast("");
            return;
        }

        // The remark may be empty but must still pass the XML text check. The signer name above
        // must pass both the non-empty and the XML checks.
        String remark = mBinding.etDes.getText().toString().trim();
        if (!StringUtil.isValidXmlText(remark)) {
            toast("");
            return;
        }

        if(mSignState != null){
            item.subStateCode = mSignState.code;
            item.subStateName = mSignState.name;
        }

        // Only after every check passes are the name, remark and chosen state written into the
        // Sign. uploadMsg is cleared as on photo deletion, then callback 0 gets the edited Sign
        // and the screen closes.
        item.uploadMsg = null;
        item.signMan = signMan;
        item.remark = remark;
        onViewCall(0, item);
        finish();
    }

    private void takePicture() {
        new CameraViewModel()
                .setCameraCallback(new ViewModel.ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(Bitmap o) {
                        if (o == null) {
                            toast("");
                            return;
                        }
                        // The captured bitmap is turned 90 degrees before decoding, saving and
                        // previewing, so all three use the rotated image. A null from either the
                        // camera or the rotation stops with a toast.
                        Bitmap ret = BitmapUtils.rotateBitmap(o, 90.0F);

                        if (null == ret) {
                            toast("");
                            return;
                        }

                        // 用uuid作为文件名
                        String fileName = UUID.randomUUID().toString() + ".jpg";
                        //照片路径
                        String filePath = StoragePaths.getOrCreatePicsDir();
                        if (TextUtils.isEmpty(filePath)) {
                            toast("");
                            return;
                        }
                        //扫描单号
                        if (mBinding.etNumber.isEnabled()) {
                            Result result = CameraView.decodeBitmap(ret);
                            if (result != null) {
                                mBinding.etNumber.setText(result.getText());
                            }
                        }
                        // imagePath is set before writing the file and reset to null if the write
                        // fails. This keeps the screen from pointing at a file that was never
                        // written.
                        imagePath = filePath + "/" + fileName;
                        boolean success = BitmapUtils.saveBitmap(imagePath, ret, 60);
                        if (!success) {
                            toast("");
                            imagePath = null;
                            return;
                        }
                        // The preview uses the bitmap in memory rather than reloading the saved
                        // file.
                        mBinding.ivImage.setImageBitmap(ret);

                        if (TextUtils.isEmpty(mBinding.etName.getText())) {
                            mBinding.etName.setText("");
                        }
                        mBinding.tvDelete.setVisibility(View.VISIBLE);
                    }
                }).show(getActivity());
    }

    /**
     * 选择模板对话框
     */
    private void showPersonModelDialog() {
        final String[] models = AppPreferences.getSignModels();
        // With no templates saved, the dialog only offers to open the template editor. The picker
        // below also gives the editor through its neutral button.
        if (models.length == 0) {
            newDialogBuilder()
                    .setMessage("")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TemplateViewModel.signTemplate().show(getActivity());
                        }
                    })
                    .setNegativeButton("", null)
                    .show();
            return;
        }

        newDialogBuilder().setTitle("")
                .setSingleChoiceItems(models, mModelItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mModelItem = which;
                        // mModelItem keeps the last pick, so reopening the dialog preselects it.
                        // The guard keeps the index inside the models array.
                        if (mModelItem < models.length)
                            mBinding.etName.setText(models[mModelItem]);
                        dialog.dismiss();
                    }
                }).setNeutralButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TemplateViewModel.signTemplate().show(getActivity());
            }
        }).setNegativeButton("", null)
                .show();
    }

    /**
     * Must be called before the screen is shown, because onCreate closes at once when no Sign is
     * set. Returns this so setup calls can be chained.
     */
    public SignEditViewModel setSignView(@NonNull Sign sign) {
        item = sign;
        return this;
    }

    public SignEditViewModel setFromCapture(boolean fromCapture) {
        this.fromCapture = fromCapture;
        return this;
    }

    @Override
    protected boolean onBackPressed() {
        // Leaving without a prompt needs all of these: not opened from capture, and name, remark
        // and photo path all unchanged from the Sign. The chosen state is not compared, so
        // changing only the state leaves without asking.
        if (!fromCapture
                && !UiHelper.isTextChanged(item.signMan, mBinding.etName.getText().toString().trim())
                && !UiHelper.isTextChanged(item.remark, mBinding.etDes.getText().toString().trim())
                && !UiHelper.isTextChanged(item.imagePath, imagePath)) {
            return super.onBackPressed();
        }

        newDialogBuilder().setMessage("")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving from the prompt reuses the save button, so every check applies. A
                        // failed check leaves the screen open.
                        mBinding.saveBtn.performClick();
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fromCapture) {
                    finish();
                } else {
                    onViewCall(item);
                    finish();
                }
            }
        }).show();
        // Returning true tells the caller this screen handled the back press, whichever dialog
        // branch is later chosen.
        return true;
    }

    public SignEditViewModel setSaveCallback(ResultCallback<Sign> callback) {
        // The indexes 0, 1 and 2 used here are the same ones passed to onViewCall by saveData, the
        // delete dialog and photo deletion.
        addViewCallback(0, callback);
        return this;
    }

    public SignEditViewModel setDeleteCallback(ResultCallback<Sign> callback) {
        addViewCallback(1, callback);
        return this;
    }

    public SignEditViewModel setPictureCallback(ResultCallback<Sign> callback) {
        addViewCallback(2, callback);
        return this;
    }

}
