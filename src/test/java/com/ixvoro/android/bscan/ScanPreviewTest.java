/*
 * Tests ScanPreview end to end with synthetic camera frames, and BarcodeDecoder directly on luma
 * images. draw renders a QR or Code 128 code, optionally turned, into an upright 720x360 capture
 * image. nv21 rotates that image into a 1280x720 landscape frame, which is handed to
 * onPreviewFrame. The callback records each result and photo and returns pauseOnHit, which decides
 * whether decoding pauses after a hit. Results are not delivered within the call, so awaitResult
 * polls while idling the main looper. AppConfig.testMode is static and shared between tests, so
 * tearDown resets it.
 */
package com.ixvoro.android.bscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvoro.android.bscan.core.AppConfig;
import com.ixvoro.android.bscan.core.decode.BarcodeDecoder;
import com.ixvoro.android.bscan.core.decode.DecodeResult;
import com.ixvoro.android.bscan.core.scan.ScanCallback;
import com.ixvoro.android.bscan.core.scan.ScanPreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 720x1280 portrait screen over a 1280x720 landscape camera: the default capture area (full
 * width, half the width tall, at the top) is a 720x360 luma image, upright.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class ScanPreviewTest {
    /**
     * The frame is landscape and the capture image upright, so the capture width equals the frame
     * height (720), and the capture height is half of that (360).
     */
    private static final int FRAME_W = 1280, FRAME_H = 720, CAPTURE_W = 720, CAPTURE_H = 360;

    private ScanPreview preview;
    private Camera camera;
    /**
     * The callback appends to results and photos together, so index 0 of each belongs to the same
     * hit.
     */
    private final List<Result> results = new ArrayList<>();
    private final List<Bitmap> photos = new ArrayList<>();
    private boolean pauseOnHit = true;

    @Before
    public void setUp() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        preview = new ScanPreview(activity);
        preview.setCallback(new ScanCallback() {
            @Override
            public boolean onDecoded(Result result, Bitmap photo) {
                results.add(result);
                photos.add(photo);
                // Returning true pauses decoding until restartDecode; the second test checks this
                // both ways.
                return pauseOnHit;
            }
        });
        // onPreviewFrame is passed this camera, and its preview size is set to the 1280x720 frame
        // that nv21 builds.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(FRAME_W, FRAME_H);
        camera.setParameters(parameters);
    }

    @After
    public void tearDown() {
        AppConfig.testMode = false;
        // Releasing the camera lets the next test's Camera.open succeed.
        camera.release();
    }

    @Test
    public void decodesQrCodeAndCode128FromCameraFrames() throws Exception {
        // The 250x250 QR placed at (300, 40) spans x 300..550 and y 40..290, inside the 720x360
        // capture area. No picture was requested, so the photo is null.
        preview.onPreviewFrame(nv21(draw(BarcodeFormat.QR_CODE, "https://example.com/bill/YT100200300", 250, 250, 300, 40)), camera);
        Result qr = awaitResult();
        assertEquals(BarcodeFormat.QR_CODE, qr.getBarcodeFormat());
        assertEquals("https://example.com/bill/YT100200300", qr.getText());
        assertNull(photos.get(0));

        // The hit above paused decoding, because pauseOnHit is still true, so decoding must be
        // restarted before the next frame is read.
        preview.restartDecode();
        preview.onPreviewFrame(nv21(draw(BarcodeFormat.CODE_128, "YT9876543210123", 560, 160, 80, 100)), camera);
        Result bar = awaitResult();
        assertEquals(BarcodeFormat.CODE_128, bar.getBarcodeFormat());
        assertEquals("YT9876543210123", bar.getText());
    }

    @Test
    public void acceptedHitPausesDecodingUntilRestartAndRejectedHitKeepsIt() throws Exception {
        byte[] frame = nv21(draw(BarcodeFormat.CODE_128, "YT5550001", 500, 160, 100, 100));
        preview.onPreviewFrame(frame, camera);
        awaitResult();
        // The callback returned true, so the preview stopped decoding.
        assertFalse(preview.isDecoding());

        preview.onPreviewFrame(frame, camera);
        // The wait gives any decode time to report. Because the paused preview ignores the frame,
        // nothing arrives.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a paused preview ignores frames", results.isEmpty());

        // Now the callback returns false: the hit is still delivered, but decoding keeps running.
        pauseOnHit = false;
        preview.restartDecode();
        preview.onPreviewFrame(frame, camera);
        assertEquals("YT5550001", awaitResult().getText());
        assertTrue(preview.isDecoding());
    }

    @Test
    public void requestedPictureIsTheCapturedGrayArea() throws Exception {
        // With a picture requested, the callback's photo is the capture area as a gray bitmap.
        preview.setNeedPicture(true);
        int[] luma = draw(BarcodeFormat.QR_CODE, "photo", 200, 200, 40, 60);
        preview.onPreviewFrame(nv21(luma), camera);
        awaitResult();
        Bitmap photo = photos.get(0);
        assertNotNull(photo);
        assertEquals(CAPTURE_W, photo.getWidth());
        assertEquals(CAPTURE_H, photo.getHeight());
        for (int[] p : new int[][]{{5, 5}, {40 + 20, 60 + 20}, {700, 300}}) {
            // draw's luma is row-major in capture coordinates, so pixel (x, y) is at y * 720 + x.
            // For example, (700, 300) is at index 216700, on the paper right of the code.
            int gray = luma[p[1] * CAPTURE_W + p[0]];
            // The mask keeps the top 5, 6 and 5 bits of red, green and blue, the precision of an
            // RGB565 pixel, so small rounding in the gray conversion does not fail the comparison.
            assertEquals(Arrays.toString(p), Color.rgb(gray, gray, gray) & 0xF8FCF8, photo.getPixel(p[0], p[1]) & 0xF8FCF8);
        }
    }

    @Test
    public void frameWithoutCodeIsAMiss() throws Exception {
        int[] luma = new int[CAPTURE_W * CAPTURE_H];
        Arrays.fill(luma, 190);
        // A uniform gray 190 image holds no code. The miss has a null result but still carries a
        // matrix.
        DecodeResult miss = new BarcodeDecoder().decodeFrame(bytes(luma), CAPTURE_W, CAPTURE_H);
        assertNull(miss.result);
        assertNotNull(miss.matrix);

        preview.onPreviewFrame(nv21(luma), camera);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        // Without a hit, the preview keeps decoding.
        assertTrue(preview.isDecoding());
    }

    @Test
    public void cellDecoderStraightensATiltedBarcodeThatThePlainDecodeMisses() throws Exception {
        // A 400x70 Code 128 placed at (160, 145) and turned 35° about its centre.
        byte[] tilted = bytes(draw(BarcodeFormat.CODE_128, "YT4443332221", 400, 70, 160, 145, 35));
        try {
            // A plain ZXing decode of the whole image, with the same hints, must fail. This proves
            // the match below comes from the region search.
            new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(tilted, CAPTURE_W, CAPTURE_H, 0, 0, CAPTURE_W, CAPTURE_H, false))), AppConfig.DECODE_HINTS);
            fail("the tilted barcode should need the region search");
        } catch (NotFoundException expected) {
        }
        DecodeResult found = new BarcodeDecoder().decodeFrame(tilted, CAPTURE_W, CAPTURE_H);
        // A non-null cellMatrix shows the decoder went on to the region search.
        assertNotNull(found.cellMatrix);
        assertEquals("YT4443332221", found.result.getText());

        // With testMode set, decodeFrame uses the region search even for an upright code that the
        // plain decode would read.
        AppConfig.testMode = true;
        DecodeResult upright = new BarcodeDecoder().decodeFrame(bytes(draw(BarcodeFormat.CODE_128, "YT1", 300, 100, 200, 130)), CAPTURE_W, CAPTURE_H);
        assertNotNull("testMode skips the plain decode", upright.cellMatrix);
    }

    @Test
    public void cellDecoderFindsTheTiltedBarcodeInWideAndPortraitFrames() throws Exception {
        AppConfig.testMode = true;
        int[] tilted = draw(BarcodeFormat.CODE_128, "YT4443332221", 400, 70, 160, 145, 35);
        // The wide image is 1080x540, scaled up by nearest neighbour: wide pixel (x, y) takes
        // tilted pixel (x * 2 / 3, y * 2 / 3). For example, (3, 4) takes (2, 2).
        int w = CAPTURE_W * 3 / 2, h = CAPTURE_H * 3 / 2;
        int[] wide = new int[w * h];
        int[] portrait = new int[CAPTURE_W * CAPTURE_H];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                wide[y * w + x] = tilted[y * 2 / 3 * CAPTURE_W + x * 2 / 3];
            }
        }
        for (int y = 0; y < CAPTURE_H; y++) {
            for (int x = 0; x < CAPTURE_W; x++) {
                // This turns the image 90° clockwise into a 360-wide, 720-tall image: source (x,
                // y) goes to column 359 - y, row x. So the top-left (0, 0) lands at the top-right
                // (359, 0).
                portrait[x * CAPTURE_H + CAPTURE_H - 1 - y] = tilted[y * CAPTURE_W + x];
            }
        }
        assertEquals("YT4443332221", new BarcodeDecoder().decodeFrame(bytes(wide), w, h).result.getText());
        // Width and height are swapped to match the portrait layout.
        assertEquals("YT4443332221", new BarcodeDecoder().decodeFrame(bytes(portrait), CAPTURE_H, CAPTURE_W).result.getText());
    }

    private Result awaitResult() throws InterruptedException {
        // Polls at most 500 times, 20 ms apart, about 10 s in all. Each pass idles the main looper
        // so posted callbacks can run.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no code decoded", results.isEmpty());
        // Removing the head means the next call waits for a new result instead of returning this
        // one again.
        return results.remove(0);
    }

    /** An upright capture-area image (light paper) with the code drawn at (left, top). */
    private static int[] draw(BarcodeFormat format, String text, int width, int height, int left, int top) {
        return draw(format, text, width, height, left, top, 0);
    }

    /** The same, turned by degrees about the code's centre. */
    private static int[] draw(BarcodeFormat format, String text, int width, int height, int left, int top, double degrees) {
        try {
            // ZXing writers fill a matrix at least the requested size, and the QR writer includes
            // its quiet zone.
            BitMatrix m = format == BarcodeFormat.QR_CODE
                    ? new QRCodeWriter().encode(text, format, width, height)
                    : new Code128Writer().encode(text, format, width, height);
            int[] luma = new int[CAPTURE_W * CAPTURE_H];
            for (int y = 0; y < CAPTURE_H; y++) {
                for (int x = 0; x < CAPTURE_W; x++) {
                    // (cx, cy) is the code's centre in capture coordinates, the point it is turned
                    // about.
                    double cx = left + m.getWidth() / 2.0, cy = top + m.getHeight() / 2.0, a = Math.toRadians(degrees);
                    // Each output pixel is mapped back through the inverse rotation into matrix
                    // coordinates, so the result has no holes. At 0° this reduces to mx = x - left
                    // and my = y - top.
                    int mx = (int) Math.floor(Math.cos(a) * (x - cx) + Math.sin(a) * (y - cy) + m.getWidth() / 2.0);
                    int my = (int) Math.floor(-Math.sin(a) * (x - cx) + Math.cos(a) * (y - cy) + m.getHeight() / 2.0);
                    // Pixels that map outside the matrix are paper.
                    boolean black = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
                    // Bars are 20. Paper varies from 200 to 229 in a fixed pattern, so it is not a
                    // flat level. For example, (1, 1) gives 200 + 20 % 30 = 220.
                    luma[y * CAPTURE_W + x] = black ? 20 : 200 + (x * 7 + y * 13) % 30;
                }
            }
            return luma;
        } catch (Exception e) {
            // A writer exception becomes an assertion error, which fails the test.
            throw new AssertionError(e);
        }
    }

    private static byte[] bytes(int[] luma) {
        byte[] bytes = new byte[luma.length];
        for (int i = 0; i < luma.length; i++) {
            // The cast keeps the low 8 bits, so 220 is stored as -36. Luma readers that treat
            // bytes as unsigned read it back as 220.
            bytes[i] = (byte) luma[i];
        }
        return bytes;
    }

    /**
     * The landscape NV21 frame the camera would deliver: the sensor sees the screen turned 90°,
     * so capture pixel (x, y) lies at frame row FRAME_H - 1 - x, column y.
     */
    private static byte[] nv21(int[] luma) {
        // NV21 holds 1280x720 luma bytes followed by half as many interleaved chroma bytes:
        // 1,382,400 bytes in all.
        byte[] frame = new byte[FRAME_W * FRAME_H * 3 / 2];
        // 128 is neutral chroma, so the frame carries no color.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < FRAME_W * FRAME_H; i++) {
            // Luma outside the capture area is a flat 210.
            frame[i] = (byte) 210;
        }
        for (int y = 0; y < CAPTURE_H; y++) {
            for (int x = 0; x < CAPTURE_W; x++) {
                // For example, capture (0, 0) goes to frame row 719, column 0, and capture (719,
                // 359) goes to row 0, column 359. The capture image fills the first 360 columns of
                // every row.
                frame[(FRAME_H - 1 - x) * FRAME_W + y] = (byte) luma[y * CAPTURE_W + x];
            }
        }
        return frame;
    }
}
