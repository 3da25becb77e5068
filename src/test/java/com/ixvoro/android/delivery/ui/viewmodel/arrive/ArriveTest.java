/*
 * Walks the arrive-scan screens end to end through the ScanFlow helpers. It adds bills in a
 * dialog, edits one, deletes one by long press, batch edits, deletes a selection and submits. It
 * then inspects and deletes in the work record and adds the same bill again. Counts in the work
 * record are relative to the arrive records counted today before the test, since records outlive a
 * test. The tap and answer helpers idle the main looper, so each step sees the previous step's
 * result.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.model.upload.Arrive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pattern every scan operation shares, on arrive: list jobs, submit, work record, duplicate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ArriveTest {

    /**
     * Expects the add dialog for ArriveAddViewModel to be showing over the list. It fills the
     * bill, the fixed site 320001 and the weight, then taps add.
     */
    static void add(Activity list, String bill, String weight) {
        DialogFragment add = dialog(list, ArriveAddViewModel.class);
        type(view(add, R.id.etNumber), bill);
        type(view(add, R.id.etSite), "320001");
        type(view(add, R.id.etWeight), weight);
        tap(view(add, R.id.addBtn));
    }

    /**
     * Reads the list's record-count label, for example "共 3 条记录" after three adds.
     */
    static String count(Activity a) {
        return ((TextView) view(a, R.id.countText)).getText().toString();
    }

    @Test
    public void listEditSubmitAndWorkRecord() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        // Taken before opening the screen, so the work-record count can be checked as before + 1
        // and later as before again.
        final long before = ManagerUtils.countToday(Arrive.class);
        ArriveViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        add(list, "400000000001", "2.5");
        assertEquals("添加成功", toast());
        // Tapping addView reopens the add dialog for the next bill.
        tap(view(list, R.id.addView));
        add(list, "400000000002", "");
        tap(view(list, R.id.addView));
        add(list, "400000000003", "");
        assertEquals("共 3 条记录", count(list));
        // The newest bill is shown at row 0, so after three adds the order is 003, 002, 001.
        assertEquals("400000000003", rowText(list, R.id.recyclerView, 0, R.id.tvNumber));

        // tap a row: the editor saves the new weight into the row
        tapRow(list, R.id.recyclerView, 2, 0);
        Activity edit = AppScreens.follow(list);
        type(view(edit, R.id.etWeight), "3");
        tap(view(edit, R.id.saveBtn));
        assertTrue(edit.isFinishing());
        // Row 2 holds 400000000001, whose row now shows the saved weight as "3.0Kg".
        assertTrue(rowText(list, R.id.recyclerView, 2, R.id.tvText).contains("3.0Kg"));

        // long-press deletes a row after asking
        longPress(list, R.id.recyclerView, 1);
        // answer returns the confirmation text before tapping. The long-pressed row 1 is
        // 400000000002, leaving 003 and 001.
        assertEquals("是否删除单号:400000000002？", answer(BUTTON_POSITIVE));
        assertEquals("共 2 条记录", count(list));

        // select all, batch edit the weight of all rows
        tap(view(list, R.id.selectAllBtn));
        // With every row selected, the submit button turns into batch edit. It turns back to
        // submit once the selection ends, as checked below.
        assertEquals("批量编辑", ((TextView) view(list, R.id.submitOrEditBtn)).getText().toString());
        tap(view(list, R.id.submitOrEditBtn));
        Activity batch = AppScreens.follow(list);
        type(view(batch, R.id.etWeight), "1.5");
        tap(view(batch, R.id.saveBtn));
        assertTrue(rowText(list, R.id.recyclerView, 0, R.id.tvText).contains("1.5Kg"));
        assertEquals("提交", ((TextView) view(list, R.id.submitOrEditBtn)).getText().toString());

        // select one row by its box and delete the selection
        tapRow(list, R.id.recyclerView, 0, R.id.checkBox);
        // Only 400000000003 was checked, so 400000000001 remains, with weight 1.5 from the batch
        // edit.
        tap(view(list, R.id.deleteBtn));
        answer(BUTTON_POSITIVE);
        assertEquals("共 1 条记录", count(list));

        tap(view(list, R.id.submitOrEditBtn));
        // A successful submit shows this toast and closes the list screen.
        waitToast("提交数据成功");
        assertTrue(list.isFinishing());

        // the work record: today's count, search, detail, delete
        shadowOf(list).clickMenuItem(R.id.action_work_record);
        Activity record = AppScreens.follow(list);
        AppScreens.waitFor(() -> rows(record, R.id.recyclerView) == before + 1);
        assertEquals("今日到件:  " + (before + 1), ((TextView) view(record, R.id.tvCount)).getText().toString());
        // 400000000001 is the only bill added by this test that was submitted, so it is at row 0
        // with status uploaded.
        assertEquals("400000000001", rowText(record, R.id.recyclerView, 0, R.id.tvBillCode));
        assertEquals("已上传", rowText(record, R.id.recyclerView, 0, R.id.tvStatus));
        type(view(record, R.id.etSearch), "999");
        tap(view(record, R.id.btnSearch));
        // A search with no match only shows a toast, so row 0 stays in place for the detail step.
        assertEquals("没有相关数据", toast());
        tapRow(record, R.id.recyclerView, 0, 0);
        Activity detail = AppScreens.follow(record);
        // The detail shows the batch-edited weight and the site typed in add.
        assertEquals("1.5", ((TextView) view(detail, R.id.tvWeight)).getText().toString());
        assertEquals("320001", ((TextView) view(detail, R.id.tvSite)).getText().toString());
        tap(view(detail, R.id.btnDelete));
        answer(BUTTON_POSITIVE);
        // Deleting from the detail removes the local record, so both the rows and the today count
        // drop back to before.
        assertEquals(before, rows(record, R.id.recyclerView));
        assertEquals("今日到件:  " + before, ((TextView) view(record, R.id.tvCount)).getText().toString());
        assertFalse(ManagerUtils.hasRecord(Arrive.class, "400000000001"));

        // added again once the local record is gone; the server's duplicate answer counts as sent
        ArriveViewModel.open(main, true);
        Activity again = AppScreens.follow(main);
        add(again, "400000000001", "");
        tap(view(again, R.id.submitOrEditBtn));
        waitToast("提交数据成功");
        // The bill is stored locally again, even though the server had already received it.
        assertTrue(ManagerUtils.hasRecord(Arrive.class, "400000000001"));
    }
}
