/*
 * Robolectric tests of two side paths of the login screen. One is the server-check list reached
 * from the problem link: it rates each configured server and hands the picked one back to login.
 * The other is the exhaust icon, which opens a QR-code dialog that a tap closes. Each test builds
 * login through LoginScreen.open, and the @After step waits out the update check so none carries
 * into the next test.
 */
package com.ixvoro.android.delivery.ui.viewmodel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.stubserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginSelectTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void checkingTheServersRatesEachAndTheChosenOneIsUsedForLogin() {
        // The unreachable entry comes first, so it is the default choice, as the next assertion
        // shows. Picking the local server later is therefore a real change.
        Activity login = LoginScreen.open("离线=http://127.0.0.1:9/\n本地=" + LocalServer.start().baseUrl());
        assertEquals("离线", ApiRequest.getCurrentServerName());
        login.findViewById(R.id.tvProblem).performClick();
        Activity select = AppScreens.follow(login);
        select.findViewById(R.id.btCheck).performClick();
        // Checking is asynchronous, and the toast marks its end.
        AppScreens.waitFor(() -> "检测完毕".equals(LoginScreen.toastText()));
        assertEquals("重新检测", ((TextView) select.findViewById(R.id.btCheck)).getText().toString());
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // A RecyclerView binds no rows until it is measured and laid out. A 1080x2000 pass gives
        // room for both rows, so the loop reads every server.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View local = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
            String state = ((TextView) row.findViewById(R.id.tvState)).getText().toString();
            // Only the local server may be rated fast, and every other row must read 异常. The row
            // name is the assertion message, so a failure names the row.
            assertEquals(name, "本地".equals(name) ? "快" : "异常", state);
            if ("本地".equals(name)) {
                local = row;
            }
        }
        assertEquals(2, list.getChildCount());
        // Picking a row finishes the select screen. Idling the main looper then delivers the
        // choice to login, which selects spinner position 1 and switches the current server
        // asynchronously, hence the wait on its name.
        local.performClick();
        assertTrue(select.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Spinner) login.findViewById(R.id.spServer)).getSelectedItemPosition());
        AppScreens.waitFor(() -> "本地".equals(ApiRequest.getCurrentServerName()));
        assertEquals("登  录", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void theExhaustOpensTheLoginQrCodeAndATapClosesIt() {
        Activity login = LoginScreen.open();
        login.findViewById(R.id.ivGas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertNotNull(((ImageView) qr.findViewById(R.id.ivPic)).getDrawable());
        ((View) qr.findViewById(R.id.ivPic).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(qr.isShowing());
    }
}
