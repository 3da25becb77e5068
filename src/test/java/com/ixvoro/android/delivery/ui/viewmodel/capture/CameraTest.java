/*
 * Checks the camera screen used to photograph a problem: a shadow camera hands the app a prepared
 * JPEG, and the test verifies the saved file, the upright image in the problem form and the
 * failure path. startCamera makes the CameraView's surface report created and changed so that the
 * view opens its camera, and jpeg() builds the landscape picture a sensor would return.
 * PictureCamera.picture is static and shared between tests, so each test sets it before the
 * shutter is pressed. The screen qualifier fixes a portrait layout.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import static com.ixvoro.android.delivery.AppScreens.follow;
import static com.ixvoro.android.delivery.AppScreens.show;
import static com.ixvoro.android.delivery.AppScreens.waitFor;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.ui.viewmodel.problem.ProblemAddViewModel;
import com.ixvoro.android.delivery.ui.widget.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = CameraTest.PictureCamera.class)
public class CameraTest {

    /** The camera's picture: the JPEG the test puts in front of it (Robolectric's camera gives none). */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Set by each test before the shutter; an empty array stands for a failed shot.
         */
        static byte[] picture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Answers synchronously through the JPEG callback only; the shutter and raw callbacks
            // are never called, and the camera argument is null.
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    public void photoTakenForAProblemIsSavedAndShownUpright() throws Exception {
        Activity main = start();
        // The camera permission is granted up front so the screen can open its camera without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = show(main, new ProblemAddViewModel());
        add.findViewById(R.id.takePic).performClick();
        Activity camera = follow(add);
        Camera device = startCamera(camera);
        PictureCamera.picture = jpeg();
        camera.findViewById(R.id.tvTaken).performClick();
        // Autofocus success is reported after the shutter tap, and the test then waits for the
        // camera screen to finish and hand the photo back to the problem form.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        waitFor(camera::isFinishing);

        Bitmap shown = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        // The 640x480 landscape shot is shown 480 wide and 640 tall, so the photo has been turned
        // a quarter turn to portrait.
        assertEquals("turned upright", 480, shown.getWidth());
        assertEquals(640, shown.getHeight());
        // Exactly one non-empty .jpg must be in the pictures directory, and the delete control
        // must be visible beside the image.
        File[] saved = new File(StoragePaths.getOrCreatePicsDir()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(add.findViewById(R.id.tvDelete).isShown());
    }

    @Test
    public void failedShotToastsAndLetsTheUserRetry() throws Exception {
        Activity main = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity camera = show(main, new CameraViewModel());
        Camera device = startCamera(camera);
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // An empty picture makes the shot fail: the test expects the failure toast, the shutter
        // enabled again and the screen still open.
        PictureCamera.picture = new byte[0];
        camera.findViewById(R.id.tvTaken).performClick();
        // Idling the main looper runs the posted work that shows the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast("拍照失败，请重试", R.id.tvMessage));
        assertTrue(camera.findViewById(R.id.tvTaken).isEnabled());
        assertFalse(camera.isFinishing());
    }

    /**
     * Shadow surfaces never report their lifecycle, so every registered callback is told the
     * surface was created and then changed to 720x1280 with format 0; the CameraView must hold a
     * camera afterwards.
     */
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

    /** A 640x480 landscape JPEG, as the sensor takes it. */
    static byte[] jpeg() {
        // Filled with one flat colour and compressed at quality 95; these bytes are what
        // PictureCamera passes to the app.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
