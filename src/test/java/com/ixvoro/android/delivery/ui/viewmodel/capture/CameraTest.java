package com.ixvoro.android.delivery.ui.viewmodel.capture;

import static com.ixvoro.android.delivery.AppScreens.follow;
import static com.ixvoro.android.delivery.AppScreens.show;
import static com.ixvoro.android.delivery.AppScreens.waitFor;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.ui.viewmodel.problem.ProblemAddViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = CameraTest.PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    /** The camera's picture: the JPEG the test puts in front of it (Robolectric's camera gives none). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    public void photoOfAProblemBillIsSavedAndItsCodeRead() throws Exception {
        Activity main = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = show(main, new ProblemAddViewModel());
        add.findViewById(R.id.takePic).performClick();
        Activity camera = follow(add);
        Camera device = startCamera(camera);
        PictureCamera.picture = jpeg("401200000002");
        camera.findViewById(R.id.tvTaken).performClick();
        shadowOf(device).invokeAutoFocusCallback(true, device);
        waitFor(camera::isFinishing);

        assertEquals("401200000002", ((EditText) add.findViewById(R.id.etNumber)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        assertEquals(480, shown.getWidth());
        assertTrue(add.findViewById(R.id.tvDelete).isShown());
    }

    static Camera startCamera(Activity activity) {
        CameraView view = activity.findViewById(R.id.cameraView);
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 720, 1280);
        assertNotNull(view.getCamera());
        return view.getCamera();
    }

    /** A 640x480 landscape JPEG with a QR code of the text, upright once turned for the portrait screen. */
    static byte[] jpeg(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean black = y >= 90 && y < 390 && x >= 170 && x < 470 && m.get(x - 170, 389 - y);
                picture.setPixel(x, y, black ? 0xff000000 : 0xffffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
