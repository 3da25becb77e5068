/*
 * Drives the pickup task detail screen opened from the task list, using ReceiveTaskTest's list and
 * dialog helpers. It covers collecting, failing and handing back a task, paying, the weight input
 * range and the real-name display. Most tests open a detail by sender name through openDetail,
 * which keeps the list screen in the screen field. They then check whether the sender's name
 * leaves page 0 of the list or reaches page 1.
 */
package com.ixvoro.android.delivery.ui.viewmodel.receivetask;

import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.binding;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.dialog;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.enterWeight;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.idle;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.message;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.names;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.page;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.press;
import static com.ixvoro.android.delivery.ui.viewmodel.receivetask.ReceiveTaskTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.databinding.ReceiveTaskItemBinding;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.model.receivetask.ReceiveTaskInfo;
import com.ixvoro.stubserver.LocalServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTaskDetailTest {

    /**
     * The list screen behind the detail, set by openDetail; it stays null in the test that opens
     * the detail directly.
     */
    private Activity screen;

    /**
     * Opens the list, clicks the row of the named sender and follows to the started detail screen.
     */
    private Activity openDetail(String name) throws Exception {
        screen = ReceiveTaskTest.openTasks();
        binding(row(page(screen, 0), name)).rootLayout.performClick();
        return AppScreens.follow(screen);
    }

    /**
     * Waits until from has queued an activity start, then follows it; this serves screens that are
     * started some time after the click.
     */
    static Activity waitForNext(Activity from) {
        AppScreens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppScreens.follow(from);
    }

    /**
     * Returns the first WebView among the direct children of the content view; a WebView nested
     * deeper is not found.
     */
    static WebView webView(Activity web) {
        ViewGroup content = web.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    /**
     * Clicks the item at index in the latest dialog's list, then runs the main looper.
     */
    private void pickItem(int index) {
        dialog().getListView().performItemClick(null, index, index);
        idle();
    }

    @Test
    public void collectedFromDetailAndNearbyOneDispatchedDirectly() throws Exception {
        Activity detail = openDetail("沈琳");
        detail.findViewById(R.id.collect).performClick();
        assertEquals("是否确认揽收？", message());
        // After the first confirmation a second prompt appears, saying that the sender and
        // receiver addresses are close; confirming it as well finishes the detail.
        press(DialogInterface.BUTTON_POSITIVE);
        AppScreens.waitFor(() -> message().startsWith("系统检测到包裹寄件地址与收件地址距离很近"));
        press(DialogInterface.BUTTON_POSITIVE);
        AppScreens.waitFor(detail::isFinishing);
        // The task moves from page 0 to page 1 of the list.
        AppScreens.waitFor(() -> names(page(screen, 1)).contains("沈琳") && !names(page(screen, 0)).contains("沈琳"));
    }

    @Test
    public void callAllowedOnADetailOpenedWithoutCallbackIsNotTakenForDeniedOnLeaving() throws Exception {
        Activity main = AppScreens.startLoggedIn();
        // The task is fetched straight from the server and shown without a list callback.
        ReceiveTaskInfo info = ApiRequest.searchBillDetailSingle("401200001005", null).postForm().getResult().taskList.get(0);
        Activity detail = AppScreens.show(main, new ReceiveTaskDetailViewModel().setReceiveTask(info, null));
        ((ReceiveTaskItemBinding) DataBindingUtil.findBinding(detail.findViewById(R.id.collect))).callIcon.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand, with the request's own code and permissions,
        // as if the user had granted it.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting leads to a dial intent for the sender's number.
        assertEquals("tel:13700001005", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.onBackPressed();
        idle();
        // Leaving after the grant must not show the denial toast.
        assertFalse(ShadowToast.showedCustomToast("已拒绝授权拨打电话功能,请在设置管理中配置权限", R.id.tvMessage));
    }

    @Test
    public void failedCollectionWithAReasonLeavesTheList() throws Exception {
        Activity detail = openDetail("蒋华");
        detail.findViewById(R.id.receive_failed).performClick();
        pickItem(0);
        AppScreens.waitFor(detail::isFinishing);
        AppScreens.waitFor(() -> !names(page(screen, 0)).contains("蒋华"));
        // A failed task is dropped from page 0 and does not reach page 1.
        assertFalse(names(page(screen, 1)).contains("蒋华"));
    }

    @Test
    public void handedBackTaskLeavesTheList() throws Exception {
        Activity detail = openDetail("朱敏");
        // Handing back goes through the detail's menu, and the first item is picked.
        shadowOf(detail).clickMenuItem(R.id.menu_change);
        pickItem(0);
        AppScreens.waitFor(detail::isFinishing);
        AppScreens.waitFor(() -> !names(page(screen, 0)).contains("朱敏"));
    }

    @Test
    public void paymentQrPageLeavesTheTaskUnpaidUntilTheSenderPays() throws Exception {
        Activity detail = openDetail("韦强");
        // At first the task is unpaid, so the paid mark is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.has_paid).getVisibility());
        detail.findViewById(R.id.pay_btn).performClick();
        Activity payment = AppScreens.follow(detail);
        payment.findViewById(R.id.wx_payment).performClick();
        Activity web = waitForNext(payment);
        String qr = ((ShadowWebView) shadowOf(webView(web))).getLastLoadedUrl();
        // The first payment choice loads a URL under the local server's pay path for this order.
        assertTrue(qr.startsWith(LocalServer.start().baseUrl() + "pay/LS20261217107"));
        web.onBackPressed();
        // After leaving without paying, the payment screen must still be open 1.5 s later.
        long until = System.currentTimeMillis() + 1500;
        AppScreens.waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(payment.isFinishing());

        payment.findViewById(R.id.alipay_payment).performClick();
        web = waitForNext(payment);
        // Posting to the loaded URL counts as the sender's payment, and the server must answer
        // 200.
        HttpURLConnection paid = (HttpURLConnection) new URL(((ShadowWebView) shadowOf(webView(web))).getLastLoadedUrl()).openConnection();
        paid.setRequestMethod("POST");
        assertEquals(200, paid.getResponseCode());
        web.onBackPressed();
        AppScreens.waitFor(payment::isFinishing);
        // Leaving after that finishes the payment screen, shows the paid mark and hides the pay
        // button.
        AppScreens.waitFor(() -> detail.findViewById(R.id.has_paid).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.pay_btn).getVisibility());
    }

    @Test
    public void aPaymentWeightBeyondTheIntegerRangeGetsTheRangeError() throws Exception {
        Activity detail = openDetail("韦强");
        detail.findViewById(R.id.pay_btn).performClick();
        Activity payment = AppScreens.follow(detail);
        payment.findViewById(R.id.modify_btn).performClick();
        // 99999999999 is beyond the int maximum of 2147483647, and it still gets the 1 to 30 range
        // message.
        assertEquals("请输入1-30范围内的数字", enterWeight("99999999999"));
    }

    @Test
    public void realNameOfTheSenderIsShownForALooseOrder() throws Exception {
        Activity detail = openDetail("冯静");
        detail.findViewById(R.id.real_name_btn).performClick();
        Activity info = AppScreens.follow(detail);
        // Waits for the sender's name to load, then checks the ID number.
        AppScreens.waitFor(() -> ((TextView) info.findViewById(R.id.vName)).getText().toString().equals("冯静"));
        assertEquals("310115199001011234", ((TextView) info.findViewById(R.id.vNo)).getText().toString());
    }
}
