package com.ixvoro.android.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.model.ImageItem;
import com.ixvoro.android.discovery.model.Message;
import com.ixvoro.android.discovery.ui.chat.ChatActivity;
import com.ixvoro.android.discovery.ui.image.DisplayImageActivity;
import com.ixvoro.android.discovery.util.JsonUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DisplayImageTest extends DiscoveryTestBase {

    @Test
    public void sentImageOpensLargeAndSavesFromTheServer() throws Exception {
        login();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra("identify", "u1002");
        intent.putExtra("type", TIMConversationType.C2C);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        File photo = new File(app.getCacheDir(), "receipt.jpg");
        byte[] bytes = "signed receipt".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        chat.findViewById(R.id.take_photo_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ImageItem item = new ImageItem();
        item.imagePath = photo.getPath();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(JsonUtil.toJson(item));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imagelist", picked));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        waitFor(() -> ((Message) list.getAdapter().getItem(0)).getMessage().status() == TIMMessageStatus.SendSucc);

        list.getAdapter().getView(0, null, list).findViewById(R.id.rightMessage).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), open.getComponent().getClassName());
        DisplayImageActivity display = Robolectric.buildActivity(DisplayImageActivity.class, open).setup().get();
        ViewPager pager = (ViewPager) display.findViewById(R.id.viewPager);
        waitFor(() -> pager.getChildCount() == 1);

        pager.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("无法识别此二维码", ShadowToast.getTextOfLatestToast());

        pager.getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("成功保存到"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("成功保存到".length()));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }
}
