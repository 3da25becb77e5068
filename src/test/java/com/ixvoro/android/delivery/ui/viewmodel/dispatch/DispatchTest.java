/*
 * One Robolectric test for adding a dispatch record. initApp syncs employees, and the test waits
 * until employee "1003" is known locally. It opens the dispatch list and its add dialog, which
 * starts with dispatcher "1001". An unknown dispatcher number gets the "派件人员错误" toast, while
 * "1003" fills in that employee's name and adds one row. Submitting the list then finds the record
 * for the bill.
 */
package com.ixvoro.android.delivery.ui.viewmodel.dispatch;

import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ManagerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Dispatch differs by its dispatcher, checked against the employees synced from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DispatchTest {

    @Test
    public void dispatcherIsCheckedAndTheBillSent() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        ManagerUtils.initApp(null);
        // The dispatcher check reads the synced employees, so without this wait "1003" could be
        // rejected like an unknown number.
        AppScreens.waitFor(() -> ManagerUtils.getEmployee("1003") != null);
        DispatchViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        DialogFragment add = dialog(list, DispatchAddViewModel.class);
        assertEquals("1001", ((TextView) view(add, R.id.etDispatcherNumber)).getText().toString());
        type(view(add, R.id.etBillCode), "430000000001");
        type(view(add, R.id.etDispatcherNumber), "9999");
        tap(view(add, R.id.btnAdd));
        assertEquals("派件人员错误", toast());
        type(view(add, R.id.etDispatcherNumber), "1003");
        tap(view(add, R.id.btnAdd));
        assertEquals("赵敏", ((TextView) view(add, R.id.tvDispatcherName)).getText().toString());
        // The row is added asynchronously, so the test waits for exactly one row before
        // submitting.
        AppScreens.waitFor(() -> rows(list, R.id.recyclerView) == 1);

        View record = submitAndFindRecord(list, "430000000001");
        assertEquals("430000000001", ((TextView) record.findViewById(R.id.tvBillCode)).getText().toString());
    }
}
