/*
 * Robolectric tests of the send scan flow, built on the ScanFlow helpers imported statically:
 * dialog, type, tap, view, rows, rowText, longPress, answer, waitToast and submitAndFindRecord.
 * One test types a bill and site into the add dialog and checks the server site lookup before a
 * row is added. It then submits the bill and finds its record as uploaded. The other submits two
 * bills, searches the work record and deletes one of them.
 */
package com.ixvoro.android.delivery.ui.viewmodel.send;

import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Send differs from arrive by the next site, looked up on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SendTest {

    @Test
    public void nextSiteIsLookedUpAndTheBillSent() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SendViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SendAddViewModel.class);
        type(view(add, R.id.etNumber), "420000000001");
        type(view(add, R.id.etSite), "399999");
        tap(view(add, R.id.addBtn));
        // For this site code the site-name view is shown but no row is added to the list.
        AppScreens.waitFor(() -> ((TextView) view(add, R.id.tvSiteName)).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list, R.id.recyclerView));

        type(view(add, R.id.etSite), "320001");
        tap(view(add, R.id.addBtn));
        // A site the server knows adds one row whose text shows the site code with its name.
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);
        assertTrue(rowText(list, R.id.recyclerView, 0, R.id.tvText).contains("320001（南京鼓楼网点）"));

        View record = submitAndFindRecord(list, "420000000001");
        assertEquals("已上传", ((TextView) record.findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void eachRecordSearchLooksAtAllRecordsAndADeletedOneStaysGone() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        SendViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, SendAddViewModel.class);
        for (int i = 1; i <= 2; i++) {
            // The loop index is copied into an effectively final local so the wait's lambda can
            // capture it; the bills end in 11 and 12.
            int count = i;
            type(view(add, R.id.etNumber), "42000000001" + i);
            type(view(add, R.id.etSite), "320001");
            tap(view(add, R.id.addBtn));
            AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == count);
        }
        add.dismiss();
        tap(view(list, R.id.submitOrEditBtn));
        waitToast("提交数据成功");
        // The work record is reached through the activity's options menu once the submit toast has
        // appeared.
        shadowOf(list).clickMenuItem(R.id.action_work_record);
        Activity record = AppScreens.follow(list);
        AppScreens.waitFor(() -> rows(record, R.id.recyclerView) == 2);

        search(record, "420000000011");
        search(record, "420000000012");
        // The second search finds bill 12 even though the first search showed only bill 11, so
        // each search runs over all records and not over the last result.
        assertEquals(1, rows(record, R.id.recyclerView));
        assertEquals("420000000012", rowText(record, R.id.recyclerView, 0, R.id.tvBillCode));
        // A long press and a positive answer delete the row. After the search is cleared, only the
        // other bill remains.
        longPress(record, R.id.recyclerView, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        search(record, "");
        assertEquals(1, rows(record, R.id.recyclerView));
        assertEquals("420000000011", rowText(record, R.id.recyclerView, 0, R.id.tvBillCode));
    }

    private static void search(Activity record, String text) {
        type(view(record, R.id.etSearch), text);
        tap(view(record, R.id.btnSearch));
    }
}
