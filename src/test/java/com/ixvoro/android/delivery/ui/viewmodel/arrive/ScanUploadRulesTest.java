/*
 * Checks, against the stub server and the app's local store, how an arrival upload reports each
 * bill and how the arrival add dialog validates input. The upload tests build Arrive records with
 * arrive(), send them through ManagerUtils.upload, read the per-bill success and fail lists of the
 * UploadResult, and then ask ManagerUtils.hasRecord whether a bill was kept locally. The dialog
 * test drives real screens through AppScreens and the ScanFlow helpers. Each test starts from a
 * fresh logged-in app, so the session that arrive() reads exists before it is called.
 */
package com.ixvoro.android.delivery.ui.viewmodel.arrive;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.ixvoro.android.delivery.ui.viewmodel.arrive.ScanFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ManagerUtils;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.upload.Arrive;
import com.ixvoro.android.delivery.model.upload.UploadResult;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The server's answer for each bill of a submit, and the checks of the add dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScanUploadRulesTest {

    /**
     * Builds one arrival scan stamped with the logged-in user's code, site code and the current
     * time; the bill text is used as given, so an empty string yields a record the server rejects.
     */
    private static Arrive arrive(String bill) {
        Arrive a = new Arrive();
        a.billCode = bill;
        a.scanMan = UserSession.getUserCode();
        a.scanSite = UserSession.getSiteCode();
        a.scanTime = DateTime.now();
        return a;
    }

    @Test
    public void eachBillIsAcceptedDuplicateRejectedOrTheTokenExpired() throws Exception {
        AppScreens.startLoggedIn();
        // One good bill and one blank bill: the blank one lands in the fail list, and that alone
        // makes isSuccess false even though the other bill is accepted and stored.
        UploadResult first = ManagerUtils.upload(new ArrayList<>(Arrays.asList(arrive("410000000001"), arrive(""))));
        assertFalse(first.isSuccess);
        assertEquals("上传成功", first.getSuccessBillCodes().get(0).uploadMsg);
        assertEquals("单号不能为空", first.getFailBillCodes().get(0).uploadMsg);
        assertTrue(ManagerUtils.hasRecord(Arrive.class, "410000000001"));

        // Sending the same bill again still counts as success, with the server's duplicate message
        // attached to that bill.
        UploadResult again = ManagerUtils.upload(new ArrayList<>(Arrays.asList(arrive("410000000001"))));
        assertTrue(again.isSuccess);
        assertEquals("单号已上传，请勿重复上传", again.getSuccessBillCodes().get(0).uploadMsg);

        // Overwriting the cached token makes the server answer the whole upload with the
        // expired-login message, and the bill is not stored.
        UserSession.getCachedUser().token = "stale";
        UploadResult expired = ManagerUtils.upload(new ArrayList<>(Arrays.asList(arrive("410000000002"))));
        assertEquals("登录信息过期", expired.getMessage());
        assertFalse(ManagerUtils.hasRecord(Arrive.class, "410000000002"));
    }

    @Test
    public void quickCodesTheServerHasNoOrderForFailAndAreNotSent() throws Exception {
        AppScreens.startLoggedIn();
        // Nine-digit quick codes: only the first has an order on the server, so the other two
        // fail; the second failure carries the empty-waybill service message, and that code is not
        // stored.
        UploadResult result = ManagerUtils.upload(new ArrayList<>(Arrays.asList(
                arrive("812345678"), arrive("810000001"), arrive("810000002"))));
        assertEquals("812345678", result.getSuccessBillCodes().get(0).getBillCode());
        assertEquals(2, result.getFailBillCodes().size());
        assertEquals("服务异常，快单查询运单返回运单号为空", result.getFailBillCodes().get(1).uploadMsg);
        assertFalse(ManagerUtils.hasRecord(Arrive.class, "810000002"));
    }

    @Test
    public void addDialogRefusesEmptyBadOrRecordedBillsAndChecksTheWeight() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        ArriveViewModel.open(main, true);
        Activity list = AppScreens.follow(main);
        // The three refused inputs are checked for an empty list only once, after all of them; an
        // empty bill is expected to give empty toast text.
        ArriveTest.add(list, "", "");
        assertEquals("", toast());
        ArriveTest.add(list, "123", "");
        assertEquals("运单号不符合规则", toast());
        ArriveTest.add(list, "400000000009", "abc");
        assertEquals("请输入正确的重量", toast());
        assertEquals(0, rows(list, R.id.recyclerView));

        // above the alert weight (100 kg) it asks first
        ArriveTest.add(list, "400000000009", "150");
        // Confirming with the positive button adds the row; the next add of the same bill with no
        // weight is refused because the bill is already listed.
        assertEquals("重量150公斤超过100.0公斤，确定使用该重量吗？", answer(BUTTON_POSITIVE));
        assertEquals(1, rows(list, R.id.recyclerView));
        ArriveTest.add(list, "400000000009", "");
        assertEquals("单号已存在", toast());
    }
}
