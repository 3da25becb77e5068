/*
 * Checks the photo screen: a saved image is shown at its own size, and an empty path makes the
 * screen toast and finish.
 */
package com.ixvoro.android.delivery.ui.viewmodel.photo;

import static com.ixvoro.android.delivery.AppScreens.show;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.util.BitmapUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void savedPhotoIsShown() throws Exception {
        Activity main = start();
        // A 480 by 640 bitmap is written under the pictures folder; saveBitmap must return true,
        // or the display check would test nothing.
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        String path = StoragePaths.getOrCreatePicsDir() + "/sign.jpg";
        assertTrue(BitmapUtils.saveBitmap(path, photo, 60));

        Activity screen = show(main, new PhotoViewModel().setPhotoView(path));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photoView)).getDrawable()).getBitmap();
        // The shown image keeps the saved 480 by 640 size.
        assertEquals(480, shown.getWidth());
        assertEquals(640, shown.getHeight());
    }

    @Test
    public void recordWithoutPhotoToastsAndCloses() throws Exception {
        Activity main = start();
        // An empty path must lead to the error toast and to the screen finishing.
        Activity screen = show(main, new PhotoViewModel().setPhotoView(""));
        assertTrue(ShadowToast.showedCustomToast("无法获取图片资源", R.id.tvMessage));
        assertTrue(screen.isFinishing());
    }
}
