/*
 * Shows one stored problem record read-only. The caller supplies the Problem with setProblemView
 * before showing, and onCreate finishes at once if none was set. Otherwise it fills in the
 * waybill, an optional stamp code, the type name looked up by code, the description, the photo and
 * the record time. The buttons open the bill trace for the waybill or show the photo full-size.
 * After confirmation, delete removes the photo file and the stored record, notifies the delete
 * callbacks with that Problem and closes the activity.
 */
package com.ixvoro.android.delivery.ui.viewmodel.problem;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ProblemReportBinding;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.base.ProblemType;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.billtrace.BillTraceViewModel;
import com.ixvoro.android.delivery.ui.viewmodel.photo.PhotoViewModel;

import java.util.List;

/**
 * 异常件上报查看
 */
public class ProblemDetailViewModel extends ViewModel<ProblemReportBinding> {
    private final static String TAG = "";
    /**
     * Set by setProblemView. onCreate finishes when it is null.
     */
    private Problem mData;

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBinding.btnBillTrace) {
                new BillTraceViewModel().setBillCode(mData.record.bill).show(getActivity());
            } else if (v == mBinding.btnDelete) {
                newDialogBuilder().setTitle("").setMessage("是否需要删除这条本地数据？").setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is removed first, then the record, and callbacks are notified
                        // before the activity finishes, so listeners can drop the entry from their
                        // lists.
                        UiHelper.deleteFile(mData.imagePath);
                        ManagerUtils.deleteRecord(mData);
                        onViewCall(mData);
                        getActivity().finish();
                    }
                }).setNegativeButton("", null).show();
            } else if (v == mBinding.imageView) {
                // No drawable means no photo was loaded, so the viewer is not opened.
                if (mBinding.imageView.getDrawable() == null) {
                    return;
                }
                new PhotoViewModel().setPhotoView(mData.imagePath).show(getActivity());
            }
        }
    };

    public ProblemDetailViewModel setProblemView(@NonNull Problem data) {
        mData = data;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_detail);
        setTitle("");

        if (mData == null) {
            finish();
            return;
        }

        //查询运单号
        mBinding.tvBillCode.setText(mData.record.bill);

        // The stamp-code row and its divider appear only when the record has a code. GONE makes
        // them take no space otherwise.
        if (nonEmpty(mData.record.code)) {
            mBinding.vStampCodeDiv.setVisibility(View.VISIBLE);
            mBinding.vStampCode.setVisibility(View.VISIBLE);
            mBinding.tvStampCode.setText(mData.record.code);
        } else {
            mBinding.vStampCodeDiv.setVisibility(View.GONE);
            mBinding.vStampCode.setVisibility(View.GONE);
        }

        //异常类型
        List<ProblemType> types = ManagerUtils.getProblemTypes();
        // Matches the stored code against the type list and stops at the first match. With no
        // match, the type view keeps its layout text.
        for (ProblemType type : types) {
            if (TextUtils.equals(mData.problemType, type.problemCode)) {
                mBinding.tvProblemType.setText(type.problem);
                break;
            }
        }

        //异常描述
        mBinding.tvDescription.setText(mData.problemCause);

        //图片
        if (!TextUtils.isEmpty(mData.imagePath)) {
            // The photo is decoded at full size. A failed decode sets no image, which makes a
            // later tap on the photo do nothing.
            Bitmap bitmap = BitmapFactory.decodeFile(mData.imagePath);
            mBinding.imageView.setImageBitmap(bitmap);
        }

        //查询状态
        if (mData.record != null && mData.record.time != null) {
            // The Joda pattern prints 24-hour time with seconds.
            mBinding.tvStatus.setText(mData.record.time.toString("yyyy-MM-dd HH:mm:ss"));
        }

        setOnClickListener(onClick,mBinding.btnBillTrace, mBinding.imageView, mBinding.btnDelete);

        UiHelper.enableCopyOnLongClick(new TextView[]{});
    }

    /**
     * The callback receives the Problem deleted from this screen. Returns this for chaining.
     */
    public ProblemDetailViewModel setDeleteCallback(ResultCallback<Problem> callback) {
        addViewCallback(callback);
        return this;
    }


}
