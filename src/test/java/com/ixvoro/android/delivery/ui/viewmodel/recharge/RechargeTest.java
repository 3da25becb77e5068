/*
 * Robolectric tests of the recharge flow: balance screen, wallet WebView, intercepted payment
 * links, result toasts and pages, then the bill list and its filter. tap hands a link straight to
 * the WebView client's shouldOverrideUrlLoading, as a click in the page would. toast reads the
 * app's own toast layout through its MessageBinding. webView finds the page inside the wallet
 * activity. Bill rows are told apart by the presence of a rechargeState view, and children without
 * it are skipped.
 */
package com.ixvoro.android.delivery.ui.viewmodel.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.databinding.DataBindingUtil;
import android.widget.Toast;
import com.ixvoro.android.delivery.databinding.MessageBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    public static Activity next(Activity from) {
        // Waits until an activity start has been recorded before following it, for screens that
        // are started after asynchronous work.
        AppScreens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppScreens.follow(from);
    }

    public static WebView webView(Activity web) {
        ViewGroup content = web.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only direct children of the content view are checked, and the first WebView found is
            // returned.
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the toast that shows last (the app's toasts have their own view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Gives null when no toast has been shown yet. The cast assumes the toast's view was
        // inflated through data binding with the message layout.
        return toast == null ? null : ((MessageBinding) DataBindingUtil.getBinding(toast.getView())).messageText.getText().toString();
    }

    /** The user taps a link of the wallet page. */
    static void tap(WebView web, String url) {
        // Skips the page's own script and ignores the client's boolean return value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void alipayRechargeWithoutPaymentStaysUnpaidInTheList() throws Exception {
        Activity balance = AppScreens.show(AppScreens.startLoggedIn(), new RechargeBalanceViewModel());
        // Waits until the balance has loaded into its label.
        AppScreens.waitFor(() -> text(balance, R.id.rechargePrice).equals("1280.5"));
        balance.findViewById(R.id.toRecharge).performClick();
        Activity wallet = AppScreens.follow(balance);
        WebView web = webView(wallet);
        assertEquals(ApiRequest.getWalletRechargeUrl(), ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
        // An ALIAPP request for 100 fails here with a failure toast. The page is then sent to the
        // sync-result URL of a new order whose id starts with CZ, and the wallet stays open.
        tap(web, "bestapp://payment-request?amount=100&fee=0.6&type=ALIAPP");
        AppScreens.waitFor(() -> "支付失败".equals(toast()));
        assertTrue(((ShadowWebView) shadowOf(web)).getLastLoadedUrl().startsWith(ApiRequest.getWalletBaseUrl() + "bestapppay/syncresult?orderid=CZ"));
        assertTrue(!wallet.isFinishing());
        // An amount of 0 is refused with its own toast.
        tap(web, "bestapp://payment-request?amount=0&fee=0&type=ALIAPP");
        AppScreens.waitFor(() -> "充值金额必须大于0".equals(toast()));

        balance.findViewById(R.id.toDetail).performClick();
        Activity bills = AppScreens.follow(balance);
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        // The layout is redone on every poll because rows only appear once the asynchronous load
        // binds them.
        AppScreens.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            return list.getChildCount() >= 2;
        });
        View item = null;
        // Picks the first bill row; it should be the unpaid order created above.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rechargeState) != null) {
                item = list.getChildAt(i);
                break;
            }
        }
        assertEquals("未支付", ((TextView) item.findViewById(R.id.rechargeState)).getText().toString());
        item.performClick();
        Activity detail = AppScreens.follow(bills);
        // The detail screen reports the same unpaid status as the list.
        AppScreens.waitFor(() -> text(detail, R.id.rechargeStatus).equals("未支付"));
    }

    @Test
    public void weChatPayResultComesBackThroughTheEntryActivity() throws Exception {
        Activity balance = AppScreens.show(AppScreens.startLoggedIn(), new RechargeBalanceViewModel());
        balance.findViewById(R.id.toRecharge).performClick();
        Activity wallet = AppScreens.follow(balance);
        WebView web = webView(wallet);
        // A WXONLINE request on a device without WeChat shows the not-installed toast.
        tap(web, "bestapp://payment-request?amount=50&fee=0.3&type=WXONLINE");
        AppScreens.waitFor(() -> "未安装微信，不能支付".equals(toast()));

        PayResp resp = new PayResp();
        // Error code -2 is the WeChat SDK's user-cancel code. Passing the response straight to
        // onResp stands in for the SDK callback, which shows the cancel toast and finishes the
        // entry activity.
        resp.errCode = -2;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        entry.onResp(resp);
        AppScreens.waitFor(() -> "支付取消".equals(toast()));
        assertTrue(entry.isFinishing());
        // The last page loaded is a result URL that carries the WeChat pay type.
        assertTrue(((ShadowWebView) shadowOf(web)).getLastLoadedUrl().contains("&type=WXONLINE"));
        // the user leaves the wallet page: it is destroyed, as the app's back does
        FragmentManager fm = ((FragmentActivity) wallet).getSupportFragmentManager();
        // commitNow removes the wallet fragment synchronously, so its teardown runs inside this
        // test.
        fm.beginTransaction().remove(fm.getFragments().get(0)).commitNow();
    }

    private static List<String> amounts(RecyclerView list) {
        // Uses the same forced layout as the receive-task helpers and collects price text only
        // from bill rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        List<String> amounts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rechargeState) != null) {
                amounts.add(((TextView) list.getChildAt(i).findViewById(R.id.rechargePrice)).getText().toString());
            }
        }
        return amounts;
    }

    @Test
    public void rechargeListFilteredByWeChatShowsOnlyWeChatOrders() throws Exception {
        Activity balance = AppScreens.show(AppScreens.startLoggedIn(), new RechargeBalanceViewModel());
        balance.findViewById(R.id.toRecharge).performClick();
        WebView web = webView(AppScreens.follow(balance));
        tap(web, "bestapp://payment-request?amount=100&fee=0.6&type=ALIBAR");
        // The wait on the URL change makes sure the second order exists before the bill list
        // opens.
        AppScreens.waitFor(() -> ((ShadowWebView) shadowOf(web)).getLastLoadedUrl().contains("/pay/CZ"));
        String first = ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
        tap(web, "bestapp://payment-request?amount=50&fee=0.3&type=WXBAR");
        AppScreens.waitFor(() -> !((ShadowWebView) shadowOf(web)).getLastLoadedUrl().equals(first));

        balance.findViewById(R.id.toDetail).performClick();
        Activity bills = AppScreens.follow(balance);
        RecyclerView list = bills.findViewById(R.id.recyclerView);
        AppScreens.waitFor(() -> amounts(list).contains("100.00") && amounts(list).contains("50.00"));
        // Shrinking the list to 50 pixels high leaves few rows bound, so the later scroll forces
        // fresh binds.
        list.layout(0, 0, 1000, 50);
        shadowOf(bills).clickMenuItem(R.id.menu_filter);
        // Idling lets the filter dialog fragment attach before it is looked up. The loop keeps the
        // last RechargeFilterDialog it finds.
        idleMain();
        View filter = null;
        for (Fragment f : ((FragmentActivity) bills).getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeFilterDialog) {
                filter = f.getView();
            }
        }
        filter.findViewById(R.id.weChatPayChoice).performClick();
        filter.findViewById(R.id.finishBtn).performClick();
        // scrolled while the filtered page loads, the emptied list binds none of the old rows
        list.scrollBy(0, 300);
        // With the WeChat filter applied, only the 50.00 order remains.
        AppScreens.waitFor(() -> !amounts(list).isEmpty() && !amounts(list).contains("100.00"));
        assertTrue(amounts(list).contains("50.00"));
    }

    private static void idleMain() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
