/*
 * Drives the sign screens end to end under Robolectric. Each test opens the sign list from a
 * logged-in main screen, adds bills through the add dialog, submits them, and checks the list, the
 * toasts and the stored upload records. The helpers dialog, view, type, tap, toast, rows, tapRow,
 * rowText, answer and submitAndFindRecord come statically from ScanFlow, and AppScreens starts and
 * follows activities. The first two tests cover a normal sign and a special sign, which also needs
 * a state picked from the list ManagerUtils loads. The third preloads signs into the list to check
 * a submission that leaves one bill listed.
 */
package com.ixvoro.android.delivery.ui.viewmodel.sign;

import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Sign;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign differs by its signer and by the COD check on the server before a normal sign is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignTest {

    @Test
    public void signerIsRequiredAndTheBillSignedAfterTheCodCheck() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SignViewModel.openSign(main, true);
        Activity list = AppScreens.follow(main);
        // The list shows the add dialog as soon as it opens, so the test works inside that dialog
        // without tapping anything first.
        DialogFragment add = dialog(list, SignAddViewModel.class);
        // A new entry must lay out the photo button with a non-zero height and keep the delete
        // button hidden.
        assertTrue(view(add, R.id.takePic).getHeight() > 0);
        assertFalse(view(add, R.id.tvDelete).isShown());
        type(view(add, R.id.etNumber), "81000000000001");
        // Only a bill number has been typed, so the add is refused with the toast that the signer
        // may not be empty, and no row is added.
        tap(view(add, R.id.addBtn));
        assertEquals("签收人不能为空", toast());
        type(view(add, R.id.etName), "本人");
        tap(view(add, R.id.addBtn));
        // Once a signer is given, the row appears asynchronously, so the test waits until the list
        // holds exactly one row.
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        // The dialog is dismissed so that the following row tap reaches the list behind it.
        add.dismiss();
        // Opening the first row leads to an edit screen, which must show the photo button and hide
        // delete, the same as a new entry.
        tapRow(list, R.id.recyclerView, 0, 0);
        Activity edit = AppScreens.follow(list);
        assertTrue(view(edit, R.id.takePic).getHeight() > 0);
        assertFalse(view(edit, R.id.tvDelete).isShown());

        // After submitting, the record found for the bill must carry the same bill code on screen.
        View record = submitAndFindRecord(list, "81000000000001");
        assertEquals("81000000000001", ((TextView) record.findViewById(R.id.tvBillCode)).getText().toString());
    }

    @Test
    public void aSpecialSignNeedsItsStateAndSkipsTheCodCheck() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        ManagerUtils.initApp(null);
        // The special sign needs its state list, so the test waits until initApp has filled it
        // with at least one entry before opening the screen.
        AppScreens.waitFor(() -> ManagerUtils.getTabSignStates() != null && !ManagerUtils.getTabSignStates().isEmpty());
        SignViewModel.openSpecailSign(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SignAddViewModel.class);
        type(view(add, R.id.etNumber), "82000000000005");
        type(view(add, R.id.etName), "本人");
        // Bill and signer alone are not enough for a special sign; the toast says the special type
        // may not be empty.
        tap(view(add, R.id.addBtn));
        assertEquals("特殊类型不能为空", toast());
        tap(view(add, R.id.ivState));
        // The state icon opens an AlertDialog list, and clicking position 1 chooses its second
        // entry, which must then appear in etState.
        ListView states = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        states.performItemClick(null, 1, 0);
        assertEquals("门卫代收", ((TextView) view(add, R.id.etState)).getText().toString());
        tap(view(add, R.id.addBtn));
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);

        submitAndFindRecord(list, "82000000000005");
        // The first stored Sign record keeps the choice as signState 1 and subStateCode "02".
        Sign sent = ManagerUtils.getUploadRecords(Sign.class).get(0);
        assertEquals(1, sent.signState);
        assertEquals("02", sent.subStateCode);
    }

    @Test
    public void anUnpaidCodBillStaysListedAndTheCheckEnds() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        // Special sign is switched off, so this submit takes the normal path with the COD check.
        AppPreferences.setSpecialSign(false);
        // Two prepared signs are put straight into the list, each built by SignRulesTest.sign with
        // null as its second argument.
        Activity list = AppScreens.show(main, new SignViewModel().setSignView(new ArrayList<>(Arrays.asList(
                SignRulesTest.sign("401200009002", null), SignRulesTest.sign("81000000000021", null)))));

        tap(view(list, R.id.submitOrEditBtn));
        // After the submit, one row is left: 401200009002 stays listed while the other bill is
        // sent, and the count text agrees with one record.
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        assertEquals("401200009002", rowText(list, R.id.recyclerView, 0, R.id.tvNumber));
        assertEquals("共 1 条记录", ((TextView) view(list, R.id.countText)).getText().toString());
        // The dialog the check leaves open is closed with its negative button before the list is
        // submitted again.
        answer(DialogInterface.BUTTON_NEGATIVE);

        tap(view(list, R.id.submitOrEditBtn));
        AppScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A second submit shows the prompt again, and its message starts with the header line
        // followed by the bill that is still listed.
        assertTrue(answer(DialogInterface.BUTTON_NEGATIVE).startsWith("以下单号：\n401200009002"));
        // After that answer, no shown dialog may still display the "校验数据中..." progress message,
        // which proves the check's progress dialog was closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.tvMessage);
            assertFalse(d.isShowing() && message != null && message.getText().toString().equals("校验数据中..."));
        }
    }
}
