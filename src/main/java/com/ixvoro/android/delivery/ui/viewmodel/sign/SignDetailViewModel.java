/*
 * Shows one stored Sign record read-only, with actions to trace its waybill, enlarge its photo or
 * delete it. setSignView must be called before the screen is created, because onCreate closes the
 * screen when no record was supplied. Deletion removes the photo file and then the stored record,
 * reports the deleted Sign to callbacks registered through setDeleteCallback, and closes the
 * activity.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.SignBillBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.photo.PhotoViewModel;

/**
 * 图片签收包裹详情页面.
 */
public class SignDetailViewModel extends ViewModel<SignBillBinding> {
    private static final String TAG = "";

    /**
     * Record on display; it is set by setSignView before onCreate and read by every click branch.
     */
    private Sign mData;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.btnSearchBill) {
                // 查询包裹走件
                new BillTraceViewModel().setBillCode(mData.record.bill).show(getActivity());

            } else if (v == mBinding.btnDelete) {
                // 删除
                newDialogBuilder().setTitle("")
                        .setMessage("\u662f\u5426\u9700\u8981\u5220\u9664\u8fd9\u6761\u672c\u5730\u6570\u636e\uff1f").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The photo file goes first, then the record, and callbacks are notified
                        // before the activity finishes, so the caller can drop the entry from its
                        // list.
                        UiHelper.deleteFile(mData.imagePath);
                        ManagerUtils.deleteRecord(mData);
                        onViewCall(mData);
                        getActivity().finish();
                    }
                }).setNegativeButton("", null).show();

            } else if (v == mBinding.imageView) {
                // 查看详细图片
                if (mBinding.imageView.getDrawable() == null) {
                    return;
                }
                new PhotoViewModel().setPhotoView(mData.imagePath).show(getActivity());
            }
        }
    };

    public SignDetailViewModel setSignView(@NonNull Sign mData) {
        this.mData = mData;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_detail);
        setTitle(AppPreferences.isSpecialSign() ? "" : "");


        if (mData == null) {
            finish();
            return;
        }
        mBinding.tvBillCode.setText(mData.record.bill);
        // The stamp code row and its divider are shown only when nonEmpty accepts record.code.
        if (nonEmpty(mData.record.code)) {
            mBinding.stampCodeDivider.setVisibility(View.VISIBLE);
            mBinding.stampCodeLayout.setVisibility(View.VISIBLE);
            mBinding.tvStampCode.setText(mData.record.code);
        } else {
            mBinding.stampCodeDivider.setVisibility(View.GONE);
            mBinding.stampCodeLayout.setVisibility(View.GONE);
        }
        mBinding.tvSignMan.setText(mData.signMan);
        mBinding.tvDescription.setText(mData.remark);
        if (!TextUtils.isEmpty(mData.imagePath)) {
            // A missing or unreadable file makes decodeFile return null, which leaves the image
            // view empty and disables the enlarge tap.
            Bitmap bitmap = BitmapFactory.decodeFile(mData.imagePath);
            mBinding.imageView.setImageBitmap(bitmap);
        }
        if (mData.record != null && mData.record.time != null) {
            // Formatted with the Joda pattern as year-month-day followed by 24-hour time with
            // seconds.
            mBinding.tvStatus.setText(mData.record.time.toString("yyyy-MM-dd HH:mm:ss"));
        }
        // The sub-state row follows the current preference, not the stored signState of the
        // record.
        if (AppPreferences.isSpecialSign()) {
            mBinding.stateDivider.setVisibility(View.VISIBLE);
            mBinding.stateLayout.setVisibility(View.VISIBLE);
            mBinding.tvSignState.setText(mData.subStateName);
        } else {
            mBinding.stateDivider.setVisibility(View.GONE);
            mBinding.stateLayout.setVisibility(View.GONE);
        }

        setOnClickListener(onClick, mBinding.btnSearchBill, mBinding.imageView, mBinding.btnDelete);

        UiHelper.enableCopyOnLongClick(new TextView[]{});
    }

    /**
     * Registers a receiver for the deleted Sign and returns this, so it can be chained before
     * show.
     */
    public SignDetailViewModel setDeleteCallback(ResultCallback<Sign> callback) {
        addViewCallback(callback);
        return this;
    }
}
