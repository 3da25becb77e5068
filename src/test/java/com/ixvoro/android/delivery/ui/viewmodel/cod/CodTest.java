/*
 * Robolectric tests for collecting cash on delivery. openCod starts a logged-in main screen, opens
 * the COD screen, queries a bill and waits until the amount label is filled. The first test moves
 * on to a QR web page and fetches its URL over HTTP. It POSTs to the page, reads the redirect URL
 * from the page fetched again, and hands that URL to the web view client. It then checks the sign
 * dialog, the paid row in the bill list and the message shown when the same bill is opened again.
 * The second test chooses WeChat, checks the pay URL and the pending row with its WeChat icon, and
 * checks the toast for a bill that is not COD.
 */
package com.ixvoro.android.delivery.ui.viewmodel.cod;

import static com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeTest.next;
import static com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeTest.toast;
import static com.ixvoro.android.delivery.ui.viewmodel.recharge.RechargeTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CodTest {

    private static Activity openCod(String bill) throws Exception {
        Activity main = AppScreens.startLoggedIn();
        CodViewModel.open(main, true, null);
        Activity cod = AppScreens.follow(main);
        ((EditText) cod.findViewById(R.id.etBillCode)).setText(bill);
        cod.findViewById(R.id.tvQuery).performClick();
        // The amount label stays empty until the bill query returns, so a non-empty label marks
        // the screen as ready.
        AppScreens.waitFor(() -> !label(cod).isEmpty());
        return cod;
    }

    private static String label(Activity cod) {
        return ((TextView) cod.findViewById(R.id.tvAccount)).getText().toString();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String http(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // The "\\A" delimiter makes the whole body one token; an empty body has no token and gives
        // "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static RecyclerView bills(Activity cod) {
        // The menu item opens the COD bill list. Rows appear only after data arrives and a layout
        // runs, so each poll measures and lays out again.
        shadowOf(cod).clickMenuItem(R.id.menu_cod);
        Activity list = AppScreens.follow(cod);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        AppScreens.waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1000, 5000);
            return rows.getChildCount() > 0;
        });
        return rows;
    }

    @Test
    public void codPaidOnTheQrPageGoesOnToSignAndShowsInTheBillList() throws Exception {
        Activity cod = openCod("401200009001");
        assertEquals("128.50", label(cod));
        cod.findViewById(R.id.btnNext).performClick();
        Activity page = next(cod);
        WebView web = webView(page);
        String qr = ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
        assertTrue(qr.endsWith("?redirect=1"));
        assertTrue(http(qr, "GET").contains("待支付"));

        http(qr, "POST");
        String html = http(qr, "GET");
        // Takes the text between "url=" and the next double quote; for example,
        // content="0;url=/done?a=1" gives /done?a=1.
        String result = html.substring(html.indexOf("url=") + 4, html.indexOf('"', html.indexOf("url=")));
        // Calls the web view client directly with the redirect target, as the page's redirect
        // would, which makes the app show the sign dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result);
        assertEquals("单号：401200009001 \n 是否确认签收？", message());
        // Dismissed so the later check on the latest dialog sees a new dialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView rows = bills(cod);
        assertEquals("收款成功", ((TextView) rows.getChildAt(0).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("128.50", ((TextView) rows.getChildAt(0).findViewById(R.id.tvPaymentAmount)).getText().toString());

        Activity again = openCod("401200009001");
        AppScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && message().contains("该单已代收货款，是否确认签收？"));
    }

    @Test
    public void unpaidCodStaysPendingAndOtherBillsAreNotCod() throws Exception {
        Activity cod = openCod("401200009002");
        ((TextView) cod.findViewById(R.id.rbWechat)).performClick();
        cod.findViewById(R.id.btnNext).performClick();
        Activity page = next(cod);
        assertTrue(((ShadowWebView) shadowOf(webView(page))).getLastLoadedUrl().contains("/pay/"));
        RecyclerView rows = bills(cod);
        boolean pending = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String bill = ((TextView) rows.getChildAt(i).findViewById(R.id.tvBillCode)).getText().toString();
            // The |= collects over all rows, so pending is true if any row has this bill, the
            // "待支付" status and the WeChat icon together.
            pending |= bill.equals("运单号:401200009002")
                    && ((TextView) rows.getChildAt(i).findViewById(R.id.tvStatus)).getText().toString().equals("待支付")
                    && shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.ivDealType)).getDrawable()).getCreatedFromResId() == R.drawable.icon_appwx_logo;
        }
        assertTrue(pending);

        ((EditText) cod.findViewById(R.id.etBillCode)).setText("401200001003");
        cod.findViewById(R.id.tvQuery).performClick();
        AppScreens.waitFor(() -> "此单号不是代收货款单号".equals(toast()));
    }
}
