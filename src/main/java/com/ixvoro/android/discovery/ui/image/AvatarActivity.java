/*
 * Shows one user's avatar full-screen in a zoomable PhotoView and lets the user save it. The
 * address arrives as the "faceUrl" intent extra. onCreate loads it with Glide, or shows the
 * default portrait drawable when it is empty. The save menu item asks Glide for the downloaded
 * file and copies it into the Downloads directory. It then hands the copy to the gallery and
 * reports the outcome in a toast.
 */
package com.ixvoro.android.discovery.ui.image;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.ui.base.BaseActivity;
import com.ixvoro.android.discovery.util.FileUtil;
import com.ixvoro.android.discovery.util.ImageUtil;
import com.ixvoro.android.discovery.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class AvatarActivity extends BaseActivity {
    /**
     * Both onCreate and the save action read this field; TextUtils.isEmpty treats a missing extra
     * (null) and an empty string alike as "no avatar set".
     */
    String faceUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        PhotoView imageView = (PhotoView) findViewById(R.id.image);

        if (getIntent() != null) {
            faceUrl = getIntent().getStringExtra("faceUrl");
        }

        // Without an address the same placeholder drawable used during loading is shown, so the
        // screen never stays blank.
        if (!TextUtils.isEmpty(faceUrl)) {
            // dontTransform keeps Glide from cropping or scaling the bitmap to the view, so
            // PhotoView receives the whole picture to zoom; DiskCacheStrategy.ALL keeps the source
            // data on disk as well as the decoded result.
            Glide.with(this).asBitmap().load(faceUrl)
                    .apply(new RequestOptions().dontTransform().placeholder(R.drawable.chat_default_user_portrait_corner).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(BitmapTransitionOptions.withCrossFade()).into(imageView);
        }
        else {
            imageView.setImageResource(R.drawable.chat_default_user_portrait_corner);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_display_image, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

            return true;
        }
        else if (item.getItemId() == R.id.menu_save) {
            if (!TextUtils.isEmpty(faceUrl)) {
                // asFile yields a File holding the fetched source data, so the saved copy is the
                // original bytes rather than a re-encoded bitmap of the view.
                Glide.with(this).asFile().load(faceUrl).into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource,
                                                @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
                        saveImage(resource, transition);
                    }

                    public void saveImage(@NonNull File resource,
                                          @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
                        // The name comes from the current time in milliseconds, so repeated saves
                        // get distinct names unless two land in the same millisecond.
                        String newFilePath = FileUtil.getFilePath(
                                System.currentTimeMillis() + ".jpg",
                                Environment.DIRECTORY_DOWNLOADS);

                        // A return of 0 is treated as success; only then is the new path passed to
                        // ImageUtil.addToGallery and shown in the toast.
                        if (FileUtil.copyFile(resource.getAbsolutePath(), newFilePath) == 0) {
                            ImageUtil.addToGallery((AvatarActivity.this), newFilePath);
                            Toast.makeText(AvatarActivity.this, "成功保存到" + newFilePath,
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(AvatarActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            else {
                // With no avatar address there is nothing to download, so the user only gets a
                // toast.
                ToastUtil.show(this, "尚未设置头像");
            }

            return true;
        }

        // Menu items other than home and save are left to the base class.
        return super.onOptionsItemSelected(item);
    }
}
