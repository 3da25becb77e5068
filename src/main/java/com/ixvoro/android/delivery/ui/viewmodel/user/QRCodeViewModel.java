/*
 * Shows the current user's QR code. With no user id in UserSession it only toasts; otherwise it
 * builds a small JSON string carrying StringUtil.encodeReversed of the id, encodes it with
 * CameraView.encodeQrCode and sets the bitmap on qrCodeImage.
 */
package com.ixvoro.android.delivery.ui.viewmodel.user;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.QrCodeBinding;
import com.ixvoro.android.delivery.manager.log.AnswersTracker;
import com.ixvoro.android.delivery.manager.util.StringUtil;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.base.UiHelper;
import com.ixvoro.android.delivery.ui.base.ViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;

/**
 * Description: 我的二维码
 */
public class QRCodeViewModel extends ViewModel<QrCodeBinding> {
    private static final String TAG = "我的二维码";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);
        AnswersTracker.logActivityCreate(TAG);
        getActivity().setTitle(TAG);

        Bitmap bitmap;
        if (UserSession.getUserId() == null) {
            toast("Q9 userId为空，无法生成二维码...");
        } else {
            String content = "{\"cpcode\":\"BestEx\",\"qid\":\"" + StringUtil.encodeReversed(UserSession.getUserId()) + "\"}";
            // The size goes through dp2px, so the image keeps the same physical size of 144 dp on
            // any screen density.
            bitmap = CameraView.encodeQrCode(content, UiHelper.dp2px(144.0F));
            mBinding.qrCodeImage.setImageBitmap(bitmap);
        }
    }
}
