/*
 * Follows a photo from the picker through sending, the full-screen viewer and its long-press menu.
 * The photo is a QR code of a server link, made with ZXing and written to a PNG, so one image
 * shows both that the code is recognized and that the saved file matches what was uploaded. The
 * picker and the viewer are driven through Robolectric shadows: the picker's result is injected,
 * the viewer is built from the intent the chat started, and toasts and dialogs are read back.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageItem;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.image.DisplayImageActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessageStatus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DisplayImageTest extends DiscoveryTestBase {

    @Test
    public void sentImageOpensLargeAndSavesFromTheServer() throws Exception {
        login();
        // Granted up front for the save at the end of the test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "u1002");
        intent.putExtra("type", TIMConversationType.C2C);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        File photo = new File(app.getCacheDir(), "receipt.png");
        String link = server.baseUrl() + "article/draft";
        // The matrix is requested at 240 by 240, so it maps one to one onto the bitmap below; set
        // cells become black pixels and the rest white.
        BitMatrix code = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", photo);
        // The original bytes are kept to compare with the saved copy at the end.
        byte[] bytes = Files.readAllBytes(photo.toPath());
        chat.findViewById(R.id.take_photo_btn).performClick();
        // The button starts the picker for a result; that intent is passed back when the result is
        // delivered.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ImageItem item = new ImageItem();
        item.imagePath = photo.getPath();
        ArrayList<String> picked = new ArrayList<>();
        // The picker result carries each chosen image as an ImageItem serialized to JSON, under
        // the "imagelist" extra.
        picked.add(JsonUtil.toJson(item));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagelist", picked));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        waitFor(() -> ((Message) list.getAdapter().getItem(0)).getMessage().status() == TIMMessageStatus.SendSucc);

        // For an own image message the click target is rightMessage, which opens the viewer.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rightMessage).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), open.getComponent().getClassName());
        DisplayImageActivity display = Robolectric.buildActivity(DisplayImageActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) display.findViewById(R.id.viewPager);
        // Waits until the pager has created the page for the single image.
        waitFor(() -> pager.getChildCount() == 1);
        // the loaded photo fades in as the screen draws it (Robolectric draws no frames by itself)
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() instanceof TransitionDrawable);
        View shown = pager.getChildAt(0);
        // Drawing once into a throwaway bitmap starts the fade, and idling the looper for 300 ms
        // lets it finish before the long press.
        shown.draw(new Canvas(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        pager.getChildAt(0).performLongClick();
        // Item 1 of the long-press menu opens the link read from the code, passed as the "url"
        // extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(link, shadowOf(display).getNextStartedActivity().getStringExtra("url"));

        pager.getChildAt(0).performLongClick();
        // Item 0 saves the image; the toast text is a fixed prefix followed by the saved file's
        // path.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("成功保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("成功保存到".length()));
        // The saved file must match the uploaded PNG byte for byte.
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
