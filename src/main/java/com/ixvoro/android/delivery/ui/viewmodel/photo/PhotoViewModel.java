/*
 * Displays one image file full-screen. The caller passes the file path through setPhotoView before
 * showing, and onCreate decodes it into the photo view, or toasts and finishes when nothing
 * decodes. onDestroy recycles the decoded bitmap.
 */
package com.ixvoro.android.delivery.ui.viewmodel.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.PhotoViewBinding;
import com.ixvoro.android.delivery.ui.base.ViewModel;

public class PhotoViewModel extends ViewModel<PhotoViewBinding> {

    private String path;

    private Bitmap bitmap;

    /**
     * Must run before onCreate, which reads path. Returns this so the call can chain into show.
     */
    public PhotoViewModel setPhotoView(@NonNull String path) {
        this.path = path;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view);
        setTitle("");
        // Kept in a field so onDestroy can recycle it.
        bitmap = createBitmap();
        if (bitmap == null) {
            toast("无法获取图片资源");
            finish();
            return;
        }
        mBinding.photoView.setImageBitmap(bitmap);
    }

    /**
     * Returns null for a null or empty path, when BitmapFactory cannot decode the file, or when
     * decoding throws anything, OutOfMemoryError included, since Throwable is caught.
     */
    private Bitmap createBitmap() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable cause) {
            // do nothing
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only a bitmap that was actually decoded and not yet recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
