/*
 * Robolectric tests for the receive ("揽收") capture screen, each starting from the main screen and
 * following the activity it launches. The first test scans an order code and waits for its weight
 * row, then scans a bill unknown to the orders and waits for the loading dialog to close.
 * Confirming it shows a dialog naming that bill, and accepting ends in a success toast and a
 * server status of "已揽收". The main screen then opens the receive list. The second test scans two
 * orders, deletes one through its row's delete icon and confirmation dialog, and checks that only
 * the kept order reaches the list.
 */
package com.ixvoro.android.delivery.ui.viewmodel.capture;

import static com.ixvoro.android.delivery.AppScreens.follow;
import static com.ixvoro.android.delivery.AppScreens.waitFor;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.clickText;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.hasText;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.scan;
import static com.ixvoro.android.delivery.ui.viewmodel.capture.CaptureTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ReceiveTaskCaptureTest {

    @Test
    public void scannedOrdersOpenTheReceiveListAndUnknownBillsAreReceivedByCode() throws Exception {
        Activity main = start();
        clickText(main, "揽收");
        Activity capture = follow(main);
        scan(capture, "812345678");
        // The "1.2 Kg" weight appears only once the order lookup for the scanned code has filled
        // in its row.
        waitFor(() -> hasText(capture.getWindow().getDecorView(), "1.2 Kg"));
        scan(capture, "401299999990");
        // the bill shows before its order query ends; the loading dialog closes when it does
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        capture.findViewById(R.id.btnOk).performClick();
        // The latest dialog is the confirmation, and it must list the unknown bill before it is
        // accepted.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(confirm.getWindow().getDecorView(), "401299999990"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(capture::isFinishing);
        assertTrue(ShadowToast.showedCustomToast("揽收成功", R.id.tvMessage));
        assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        // Queries the API directly, so the check covers the server-side status and not just what
        // the screen shows.
        ReceiveTaskInfo received = ApiRequest.searchBillDetailSingle("401299999990", null).postForm().getResult().taskList.get(0);
        assertEquals("已揽收", received.statusName);

        // After capture finishes, the main screen's next started activity is the receive list; on
        // failure the dump of its views becomes the assertion message.
        Activity list = follow(main);
        assertTrue(CaptureTest.dump(list.getWindow().getDecorView(), ""), hasText(list.getWindow().getDecorView(), "揽收列表"));
    }

    @Test
    public void aScannedOrderDeletedFromTheListIsNotHandedOn() throws Exception {
        Activity main = start();
        clickText(main, "揽收");
        Activity capture = follow(main);
        scan(capture, "401200001003");
        waitFor(() -> hasText(capture.getWindow().getDecorView(), "3.0 Kg"));
        scan(capture, "401200001001");
        waitFor(() -> hasText(capture.getWindow().getDecorView(), "1.0 Kg"));
        // The bill text's parent is the row, so the delete icon is looked up inside the row that
        // holds this bill.
        View row = (View) CaptureTest.findText(capture.getWindow().getDecorView(), "401200001001").getParent();
        row.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the row is gone, so the confirm click below only hands on the remaining
        // order.
        waitFor(() -> !hasText(capture.getWindow().getDecorView(), "401200001001"));

        capture.findViewById(R.id.btnOk).performClick();
        View list = follow(main).getWindow().getDecorView();
        // Waiting for one name first means the absence check below runs on a list that has already
        // loaded, not on an empty one.
        waitFor(() -> hasText(list, "陈刚"));
        assertFalse(hasText(list, "钱伟"));
    }
}
