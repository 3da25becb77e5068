/*
 * Exercises the bill trace screen: scans of one bill are uploaded to the stub server through
 * Views.upload, and the screen is then opened from the main menu or shown directly and queried by
 * typing, by a scanner broadcast from the capture screen, or by a preset bill code. The checks
 * read the result list, the text copied to the clipboard by the trace menu item, the party lines
 * and real-name tab of a bill with an order, and the toasts for bad or unknown bills. @Before
 * gives every test a fresh logged-in main screen.
 */
package com.ixvoro.android.delivery.ui.viewmodel.billtrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.model.upload.Dispatch;
import com.ixvoro.android.delivery.model.upload.Problem;
import com.ixvoro.android.delivery.ui.viewmodel.city.Views;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillTraceViewModelTest {
    private Activity main;

    @Before
    public void start() throws Exception {
        main = AppScreens.startLoggedIn();
    }

    @Test
    public void traceShowsEveryStoredScanWithProblemsFirstAndCopiesIt() {
        // Three scans of one bill at different ages: the arrival three hours ago, the problem two
        // hours ago and the dispatch one hour ago.
        String bill = "401200009101";
        Arrive arrive = new Arrive();
        arrive.billCode = bill;
        arrive.scanTime = DateTime.now().minusHours(3);
        Dispatch dispatch = new Dispatch();
        dispatch.billCode = bill;
        dispatch.scanTime = DateTime.now().minusHours(1);
        Problem problem = new Problem();
        problem.billCode = bill;
        problem.problemType = "01";
        problem.problemCause = "门牌号不存在";
        problem.scanTime = DateTime.now().minusHours(2);
        Views.upload(arrive);
        Views.upload(dispatch);
        Views.upload(problem);

        Views.tap(main, "快件跟踪");
        Activity trace = AppScreens.follow(main);
        Views.type(trace, R.id.etNumber, bill);
        Views.click(trace, R.id.btnQuery);
        Views.toasted("查询成功");
        assertEquals(3, ((RecyclerView) trace.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        shadowOf(trace).clickMenuItem(R.id.menu_billtrace);
        ClipboardManager cm = (ClipboardManager) trace.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text must list the problem first, then the dispatch, then the arrival:
        // problems lead even though the dispatch is newer, and the rest run newest first. The
        // problem type code appears as its label.
        int problemAt = copied.indexOf("问题类型【地址不详】");
        int dispatchAt = copied.indexOf("【上海浦东网点】派件，操作员：1001");
        int arriveAt = copied.indexOf("【上海浦东网点】到件，操作员：1001");
        // Passing the copied text as the assertion message shows the whole trace when the order
        // check fails.
        assertTrue(copied, problemAt >= 0 && problemAt < dispatchAt && dispatchAt < arriveAt);
        assertTrue(copied.contains("原因：门牌号不存在"));
    }

    @Test
    public void scannedBillIsTraced() {
        String bill = "401200009102";
        Arrive arrive = new Arrive();
        arrive.billCode = bill;
        arrive.scanTime = DateTime.now();
        Views.upload(arrive);
        Activity trace = AppScreens.show(main, new BillTraceViewModel());
        Views.click(trace, R.id.btnScan);
        Activity capture = AppScreens.follow(trace);
        // The code arrives as the hardware scanner broadcast with the code in the data extra; the
        // capture screen returns it to the trace screen, which fills the number field and queries
        // at once.
        capture.sendBroadcast(new Intent("com.ixvoro.android.receivescanaction").putExtra("data", bill));
        Views.toasted("查询成功");
        assertEquals(bill, Views.text(trace, R.id.etNumber));
        assertNotNull(Views.findText(trace, "【上海浦东网点】到件，操作员：1001"));
    }

    @Test
    public void billOfAnOrderShowsItsPartiesAndTheRealNameTab() {
        // setBillCode makes the screen query as soon as it opens, with no typing or button press.
        Activity trace = AppScreens.show(main, new BillTraceViewModel().setBillCode("401200000002"));
        Views.toasted("查询成功");
        // A bill with an order shows each party as a name and phone number separated by two
        // spaces.
        assertNotNull(Views.findText(trace, "吴芳  13700000012"));
        assertNotNull(Views.findText(trace, "郑强  13600000022"));

        Views.click(trace, R.id.btnRealNameQuery);
        // The real-name tab loads asynchronously, so the test waits for the ID number to appear.
        AppScreens.waitFor(() -> Views.findText(trace, "310115199001012345") != null);
        assertNotNull(Views.findText(trace, "身份证"));
        // The SwipeRefreshLayout is the list's grandparent; its refresh indicator must be off once
        // the real-name query ends.
        assertFalse("the trace page's spinner stops", ((SwipeRefreshLayout) trace.findViewById(R.id.recyclerView).getParent().getParent()).isRefreshing());
    }

    @Test
    public void unknownOrMalformedBillShowsTheCodesMessages() {
        Activity trace = AppScreens.show(main, new BillTraceViewModel());
        // Five digits fail the bill-code rule before any query; a well-formed code the server does
        // not know gives the no-information toast, and the real-name query for it gives its own
        // not-found toast.
        Views.type(trace, R.id.etNumber, "12345");
        Views.click(trace, R.id.btnQuery);
        Views.toasted("单号不符合规则");
        Views.type(trace, R.id.etNumber, "401299999999");
        Views.click(trace, R.id.btnQuery);
        Views.toasted("没有相关信息");
        Views.click(trace, R.id.btnRealNameQuery);
        Views.toasted("未查询到实名信息");
    }
}
