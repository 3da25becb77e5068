/*
 * Robolectric tests of signing rules. They use the ScanFlow helpers to add sign rows, edit a row
 * and back out, and write signer templates that pass or fail validation. The last test builds Sign
 * records directly and sends them through ManagerUtils.upload. answer evidently returns the
 * message of the dialog it answers, which the assertions compare against the refusal text.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.upload.Sign;
import com.ixvoro.android.delivery.model.upload.UploadResult;

import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignRulesTest {

    @Test
    public void leavingTheEditorWithoutSavingKeepsTheRowAsItWas() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SignViewModel.openSign(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SignAddViewModel.class);
        type(view(add, R.id.etNumber), "89000000000002");
        type(view(add, R.id.etName), "本人");
        tap(view(add, R.id.addBtn));
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        add.dismiss();

        // Opening the row starts an edit screen. Changing the name, going back and answering
        // negative finishes it without saving, so the row keeps its bill number.
        tapRow(list, R.id.recyclerView, 0, 0);
        Activity edit = AppScreens.follow(list);
        type(view(edit, R.id.etName), "门卫");
        edit.onBackPressed();
        answer(BUTTON_NEGATIVE);
        assertTrue(edit.isFinishing());
        assertEquals(1, rows(list, R.id.recyclerView));
        assertEquals("89000000000002", rowText(list, R.id.recyclerView, 0, R.id.tvNumber));
    }

    @Test
    public void aSignerNameWithAnEmojiIsAdded() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SignViewModel.openSign(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SignAddViewModel.class);
        type(view(add, R.id.etNumber), "89000000000002");
        // The escape pair is one supplementary character, two UTF-16 units, and the row is still
        // added.
        type(view(add, R.id.etName), "本人\uD83D\uDE0A");
        tap(view(add, R.id.addBtn));
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
    }

    @Test
    public void aSignerTemplateIsWrittenOnceAndPickedForTheSigner() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SignViewModel.openSign(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SignAddViewModel.class);
        // With no template yet, tapping the name icon asks a question; the positive answer opens
        // the template list, and add opens the editor.
        tap(view(add, R.id.ivName));
        answer(BUTTON_POSITIVE);
        Activity templates = AppScreens.follow(list);
        tap(view(templates, R.id.btnAdd));
        Activity template = AppScreens.follow(templates);
        type(view(template, R.id.etTemplate), "本人");
        shadowOf(template).clickMenuItem(1);
        // Menu item 1 saves. A banned text is refused with this message, while a valid one saves,
        // finishes the editor and lists one template.
        assertEquals("该模板为无效模板，保存失败，请按规范签收要求编辑后，重新保存", answer(BUTTON_POSITIVE));
        type(view(template, R.id.etTemplate), "前台王小姐");
        shadowOf(template).clickMenuItem(1);
        AppScreens.waitFor(() -> template.isFinishing());
        AppScreens.waitFor(() -> rows(templates, R.id.recyclerView) == 1);

        // A second tap on the name icon now shows a list dialog, and choosing its first entry
        // fills the signer name.
        tap(view(add, R.id.ivName));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("前台王小姐", ((TextView) view(add, R.id.etName)).getText().toString());
    }

    @Test
    public void aBannedTemplateWithSpacesIsRefusedAlsoFromTheBackPrompt() throws Exception {
        Activity template = AppScreens.show(AppScreens.startLoggedIn(), new SignTemplateViewModel());
        String refused = "该模板为无效模板，保存失败，请按规范签收要求编辑后，重新保存";
        type(view(template, R.id.etTemplate), " 本人 ");
        shadowOf(template).clickMenuItem(1);
        // Padding the banned text with spaces still gets the refusal.
        assertEquals(refused, answer(BUTTON_POSITIVE));
        template.onBackPressed();
        // Going back asks whether to save; saving from that prompt runs the same check and refuses
        // again.
        assertEquals("是否保存编辑内容？", answer(BUTTON_POSITIVE));
        assertEquals(refused, answer(BUTTON_POSITIVE));
    }

    static Sign sign(String bill, String photo) {
        Sign s = new Sign();
        s.billCode = bill;
        s.signMan = "本人";
        s.imagePath = photo;
        // The scanner and site come from the session, so a login must have run before this is
        // called.
        s.scanMan = UserSession.getUserCode();
        s.scanSite = UserSession.getSiteCode();
        s.scanTime = DateTime.now();
        return s;
    }

    @Test
    public void aSignIsSentWithItsPhotoAndAMissingPhotoIsRefused() throws Exception {
        AppScreens.startLoggedIn();
        File photo = File.createTempFile("sign", ".jpg");
        // Writes a real 8x8 JPEG so the first sign's photo exists; the second sign points at a
        // path that does not.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 60, new FileOutputStream(photo));
        UploadResult result = ManagerUtils.upload(new ArrayList<>(Arrays.asList(
                sign("87000000000003", photo.getPath()), sign("85000000000004", photo.getPath() + ".gone"))));
        // The bill with an existing photo is reported as successful and stored. The one with a
        // missing photo is in the failure list with the no-image message.
        assertEquals("上传成功", result.getSuccessBillCodes().get(0).uploadMsg);
        assertEquals("87000000000003", result.getSuccessBillCodes().get(0).getBillCode());
        assertEquals("图片不存在", result.getFailBillCodes().get(0).uploadMsg);
        assertTrue(ManagerUtils.hasRecord(Sign.class, "87000000000003"));
    }
}
