/*
 * Tests sending and showing media in the chat screen against the local server. It covers gallery
 * picks, camera photos, an image from another user, a picked location, and a list row that is
 * reused while its image is still loading. Gallery serves a prepared cursor as the media store,
 * openChat opens the one-to-one chat with u1002, and message and row read entries through the chat
 * list's adapter. Sent images are checked by downloading the element's URL and comparing bytes.
 * Incoming images are first posted to im/file as u1002, and the returned uuid and url become an
 * Image element sent to imId. app, server, imId, login, register, waitFor, sendAs and sendElemAs
 * come from DiscoveryTestBase.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.fasterxml.jackson.databind.JsonNode;
import com.amap.api.services.core.PoiItem;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageMessage;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.image.DisplayImageActivity;
import com.ixvoro.android.discovery.ui.image.ImageBucketActivity;
import com.ixvoro.android.discovery.ui.image.ImageGridActivity;
import com.ixvoro.android.discovery.ui.image.PreviewActivity;
import com.ixvoro.android.discovery.ui.location.LocationDetailActivity;
import com.ixvoro.android.discovery.ui.location.LocationPickActivity;
import com.ixvoro.stubserver.LocalServer;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessageStatus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ChatMediaTest extends DiscoveryTestBase {

    /** The device's image gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared by all provider instances; it must be set before the provider is
         * queried, and until then a query returns null.
         */
        static Cursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ChatActivity openChat() {
        // The identify and type extras choose a C2C conversation with u1002.
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "u1002");
        intent.putExtra("type", TIMConversationType.C2C);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    private static Message message(ChatActivity chat, int i) {
        // Casts the chat adapter's item at position i to Message.
        return (Message) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getItem(i);
    }

    private static View row(ChatActivity chat, int i) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Passing a null convertView builds a fresh row from the current data, independent of the
        // list's own recycled children.
        return list.getAdapter().getView(i, null, list);
    }

    private static byte[] download(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            // Reads 4096 bytes at a time until read stops returning a positive count, then returns
            // everything read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Uploads a blank square PNG as u1002 and returns the image element that refers to it. */
    private String uploadedImage(int size) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The image is size by size pixels, so the width a row shows later tells which upload it
        // holds.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection upload = (HttpURLConnection) new URL(server.baseUrl() + "im/file").openConnection();
        upload.setRequestProperty("X-IM-User", "u1002");
        upload.setRequestProperty("X-IM-Sig", register("u1002"));
        upload.setDoOutput(true);
        upload.getOutputStream().write(png.toByteArray());
        JsonNode file = LocalServer.JSON.readTree(upload.getInputStream());
        // The element JSON is built by hand from the uuid and url fields of the upload response.
        return "{\"type\":\"Image\",\"uuid\":\"" + file.path("uuid").asText() + "\",\"url\":\"" + file.path("url").asText() + "\"}";
    }

    private static int imageWidth(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.ivImage)).getDrawable();
        // Returns -1 while the row shows no bitmap yet, so waits on a width keep polling.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : -1;
    }

    @Test
    public void imageFromThePickerIsUploadedAndSent() throws Exception {
        login();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        // Two files are written to DCIM with text contents, and each becomes a cursor row in the
        // Camera bucket.
        for (String name : new String[]{"door.jpg", "parcel.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(("jpeg bytes of " + name).getBytes("UTF-8"));
            }
            cursor.addRow(new Object[]{new File(dir, name).getPath(), "Camera"});
        }
        // These are the bytes of parcel.jpg, the only image still selected when the send happens.
        byte[] bytes = "jpeg bytes of parcel.jpg".getBytes("UTF-8");
        Gallery.cursor = cursor;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // With the storage permission granted up front, the picker opens without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = openChat();

        chat.findViewById(R.id.take_photo_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImageBucketActivity.class.getName(), pick.intent.getComponent().getClassName());
        ImageBucketActivity buckets = Robolectric.buildActivity(ImageBucketActivity.class, pick.intent).setup().get();
        ListView bucketList = (ListView) buckets.findViewById(R.id.list);
        View bucketRow = bucketList.getAdapter().getView(0, null, bucketList);
        assertEquals("Camera", ((TextView) bucketRow.findViewById(R.id.name)).getText().toString());
        // The Camera bucket is the first row, and clicking it starts the image grid for a result.
        bucketList.performItemClick(bucketRow, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(buckets).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        // Selecting both grid images makes the send button count 2.
        gridView.getAdapter().getView(0, null, gridView).findViewById(R.id.image).performClick();
        gridView.getAdapter().getView(1, null, gridView).findViewById(R.id.image).performClick();
        assertEquals("发送(2)", ((TextView) grid.findViewById(R.id.tvSend)).getText().toString());
        grid.findViewById(R.id.tvPreview).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(grid).getNextStartedActivityForResult();
        PreviewActivity previewing = Robolectric.buildActivity(PreviewActivity.class, preview.intent).setup().get();
        // The select menu item in the preview deselects the image shown there, which is door.jpg
        // according to the bytes checked below, so the count drops to 1.
        shadowOf(previewing).clickMenuItem(R.id.menu_select);
        previewing.onBackPressed();
        // Separately built Robolectric activities do not pass results to each other, so each
        // result is handed back by hand, from the preview to the grid, the grid to the buckets,
        // and the buckets to the chat.
        shadowOf(grid).receiveResult(preview.intent, shadowOf(previewing).getResultCode(), shadowOf(previewing).getResultIntent());
        assertEquals("发送(1)", ((TextView) grid.findViewById(R.id.tvSend)).getText().toString());
        grid.findViewById(R.id.tvSend).performClick();
        shadowOf(buckets).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        shadowOf(chat).receiveResult(pick.intent, shadowOf(buckets).getResultCode(), shadowOf(buckets).getResultIntent());

        waitFor(() -> message(chat, 0).getMessage().status() == TIMMessageStatus.SendSucc);
        // Exactly one message is sent, its uploaded bytes match parcel.jpg, and its send error
        // mark stays hidden.
        assertEquals(1, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
        TIMImageElem elem = (TIMImageElem) message(chat, 0).getMessage().getElement(0);
        assertArrayEquals(bytes, download(elem.getImageList().get(0).getUrl()));
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.sendError).getVisibility());
    }

    @Test
    public void photoFromTheCameraIsSent() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A camera app is registered for ACTION_IMAGE_CAPTURE so the chat finds an activity to
        // start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ChatActivity chat = openChat();

        chat.findViewById(R.id.take_camera_btn).performClick();

        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The output URI comes from the app's provider authority, and its last segment names the
        // file under the external pictures directory, where the test writes the photo bytes.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ixvoro.android.delivery.provider", output.getAuthority());
        File shot = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write("photo of the doorstep".getBytes("UTF-8"));
        }
        // The result carries no data, so the chat must read the photo from the output file it
        // chose.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor(() -> message(chat, 0).getMessage().status() == TIMMessageStatus.SendSucc);
        TIMImageElem elem = (TIMImageElem) message(chat, 0).getMessage().getElement(0);
        assertArrayEquals("photo of the doorstep".getBytes("UTF-8"), download(elem.getImageList().get(0).getUrl()));
    }

    @Test
    public void imageFromAnotherUserShowsAndOpensLarge() throws Exception {
        login();
        ChatActivity chat = openChat();
        byte[] bytes = "photo sent by li si".getBytes("UTF-8");
        HttpURLConnection upload = (HttpURLConnection) new URL(server.baseUrl() + "im/file").openConnection();
        upload.setRequestProperty("X-IM-User", "u1002");
        upload.setRequestProperty("X-IM-Sig", register("u1002"));
        upload.setDoOutput(true);
        upload.getOutputStream().write(bytes);
        JsonNode file = LocalServer.JSON.readTree(upload.getInputStream());

        // u1002 sends the uploaded image to the logged-in user, and it arrives as an incoming
        // message.
        sendElemAs("u1002", "C2C", imId, "{\"type\":\"Image\",\"uuid\":\"" + file.path("uuid").asText()
                + "\",\"url\":\"" + file.path("url").asText() + "\"}");

        waitFor(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);
        // the thumbnail's load ends before the test does
        waitFor(() -> row(chat, 0).findViewById(R.id.pBImage).getVisibility() == View.GONE);
        ImageMessage image = (ImageMessage) message(chat, 0);
        // thumbUrl is the server base URL joined with the returned url, and imgUrl must download
        // exactly the uploaded bytes.
        assertEquals(server.baseUrl() + file.path("url").asText(), image.thumbUrl);
        assertArrayEquals(bytes, download(image.imgUrl));
        // Tapping the incoming image opens DisplayImageActivity, with the message id in the data
        // extra.
        row(chat, 0).findViewById(R.id.leftMessage).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(image.getMsgId(), open.getStringExtra("data"));
    }

    @Test
    public void pickedLocationIsSentAndOpensTheMap() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ChatActivity chat = openChat();
        // A cached file is passed as the map snapshot path, together with the picked place.
        File shot = new File(app.getCacheDir(), "map.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write("map".getBytes("UTF-8"));
        }

        chat.findViewById(R.id.location_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(LocationPickActivity.class.getName(), pick.intent.getComponent().getClassName());
        Intent result = new Intent();
        // The PoiItem supplies the coordinates, the title and the snippet that the sent row must
        // show.
        result.putExtra("poi", new PoiItem("", new LatLonPoint(30.25, 120.16), "西湖派件点", "杭州市西湖区"));
        result.putExtra("path", shot.getPath());
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, result);

        waitFor(() -> message(chat, 0).getMessage().status() == TIMMessageStatus.SendSucc);
        View row = row(chat, 0);
        assertEquals("西湖派件点", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("杭州市西湖区", ((TextView) row.findViewById(R.id.snippet)).getText().toString());
        row.findViewById(R.id.rightMessage).performClick();
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The location detail screen receives JSON whose latitude must match the picked point.
        assertEquals(true, detail.getStringExtra("data").contains("\"latitude\":30.25"));
    }

    @Test
    public void reusedImageRowKeepsItsOwnImage() throws Exception {
        login();
        sendElemAs("u1002", "C2C", imId, uploadedImage(16));
        // The text between the two images is made of 40 repeats of a backslash followed by n.
        sendAs("u1002", "C2C", imId, "长消息" + new String(new char[40]).replace("\0", "\\n"));
        sendElemAs("u1002", "C2C", imId, uploadedImage(8));
        // The test waits until all three messages are unread, so the chat loads them together when
        // it opens.
        waitFor(() -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, "u1002").getUnreadMessageNum() == 3);
        ChatActivity chat = openChat();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // the long text keeps the second image off the screen, so only the first one is loaded
        waitFor(() -> imageWidth(list.getChildAt(0)) == 16);

        // a row starts loading the second image, then is reused for the first one
        View reused = row(chat, 2);
        // The row built for the 8-pixel image is reused for the first message while its own load
        // may still be pending.
        list.getAdapter().getView(0, reused, list);
        View second = row(chat, 2);
        waitFor(() -> imageWidth(second) == 8);

        // The reused row must keep the 16-pixel image even after the 8-pixel load has finished.
        assertEquals(16, imageWidth(reused));
    }
}
