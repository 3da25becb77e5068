/*
 * Robolectric tests of logging in against the local HTTP server. The cases are a successful login
 * with base-data sync, automatic login on the next start, a wrong password, three failed tries, a
 * server clock that is off, a forced password change, SMS two-step verification, and an app too
 * old for the server. Each test opens login through LoginScreen, types an account, and polls with
 * AppScreens.waitFor until the outcome shows as a started activity, a toast, a dialog or a
 * finishing screen. Each scenario uses the account whose login leads to it. The @After step lets
 * the update check finish.
 */
package com.ixvoro.android.delivery.ui.viewmodel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvoro.android.appupdate.AppUpdater;
import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.ui.SplashActivity;
import com.ixvoro.android.delivery.ui.viewmodel.main.MainActivity;
import com.ixvoro.stubserver.LocalServer;

import java.io.InputStream;
import java.net.URL;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * This is set when each test instance is built. The routes registered later under /busy/ and
     * /late/ are reached by appending their path to it.
     */
    private final String base = LocalServer.start().baseUrl();

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void loginOnTheChosenServerSyncsBaseDataAndOpensTheMainScreen() {
        Activity login = LoginScreen.open("离线=http://127.0.0.1:9/\n本地=" + base);
        ((Spinner) login.findViewById(R.id.spServer)).setSelection(1);
        AppScreens.waitFor(() -> "本地".equals(ApiRequest.getCurrentServerName()));
        final List<String> shown = new ArrayList<>();
        TextView button = login.findViewById(R.id.btnLogin);
        // The login button's label shows the progress of login. A watcher records every label it
        // takes, because the intermediate sync labels are replaced before the final wait ends and
        // could not be seen by polling.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        LoginScreen.logIn(login, "1003", "Kd8x2mqz", "310001");
        // A queued activity start marks the end of login and sync, so the checks below run only
        // after it.
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // The whole list is the assertion message, so a failure shows every label the button took.
        assertTrue(shown.toString(), shown.contains("正在同步用户信息...") && shown.contains("初始化发现"));
        assertEquals("赵敏", UserSession.getUserName());
        assertEquals("1003", AppPreferences.getUsername());
        Activity main = AppScreens.follow(login);
        assertTrue(main instanceof MainActivity);
        assertEquals("1003", ((TextView) main.findViewById(R.id.tvUserId)).getText().toString());
    }

    @Test
    public void theNextStartLogsInByItself() {
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1003", "Kd8x2mqz", "310001");
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A second splash, built after a successful login, must go straight to the main screen
        // without asking for the account again.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppScreens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1003", "Kd8x2mqy", "310001");
        AppScreens.waitFor(() -> "用户名或密码错误".equals(LoginScreen.toastText()));
        // After a rejected login the button returns to its idle label and the session still
        // requires login.
        assertEquals("登 录", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
        assertFalse(login.isFinishing());
        assertTrue(UserSession.isLoginRequired());
    }

    @Test
    public void theThirdFailedLoginClosesTheApp() {
        AtomicInteger tries = new AtomicInteger();
        // This route answers the time sync normally so login gets past the clock check. Every
        // other call counts a try and fails with HTTP 503 and an errormessage field.
        LocalServer.start().route("/busy/", ex -> {
            if (ex.path().endsWith("/syncTime")) {
                ex.respond(200, LocalServer.JSON.getNodeFactory().textNode(OffsetDateTime.now().toString()));
            } else {
                tries.incrementAndGet();
                ex.respond(503, LocalServer.JSON.createObjectNode().put("errormessage", "服务器繁忙"));
            }
        });
        Activity login = LoginScreen.open("繁忙=" + base + "busy/");
        for (int i = 1; i <= 2; i++) {
            LoginScreen.logIn(login, "1003", "Kd8x2mqz", "310001");
            // The variable copies i because the lambda can capture only an effectively final
            // local.
            int tried = i;
            // Waiting for both the try count and the re-enabled button makes sure each attempt has
            // fully ended before the next tap. The button then carries the server's error text.
            AppScreens.waitFor(() -> tries.get() == tried && login.findViewById(R.id.btnLogin).isEnabled());
            assertEquals("服务器繁忙", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
            assertFalse(login.isFinishing());
        }
        LoginScreen.logIn(login, "1003", "Kd8x2mqz", "310001");
        // The third failure closes the app instead of showing the error again, so the wait is on
        // the activity finishing.
        AppScreens.waitFor(login::isFinishing);
        assertEquals("已登录失败3次，退出app", LoginScreen.toastText());
    }

    @Test
    public void aClockHalfAnHourOffSendsTheUserToTheDateSettings() {
        // This route answers every path with a time 40 minutes behind now, past the half-hour
        // limit in the test's name, so login stops at the clock dialog.
        LocalServer.start().route("/late/", ex -> ex.respond(200,
                LocalServer.JSON.getNodeFactory().textNode(OffsetDateTime.now().minusMinutes(40).toString())));
        Activity login = LoginScreen.open("慢钟=" + base + "late/");
        LoginScreen.logIn(login, "1003", "Kd8x2mqz", "310001");
        AppScreens.waitFor(() -> LoginScreen.dialogMessage() != null);
        assertTrue(LoginScreen.dialogMessage().startsWith("服务器时间为"));
        // Confirming opens the system date settings and finishes login, and no session is kept.
        LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.DATE_SETTINGS", shadowOf(login).getNextStartedActivity().getAction());
        assertTrue(login.isFinishing());
        assertTrue(UserSession.isLoginRequired());
    }

    @Test
    public void aWeakPasswordMustBeChangedBeforeTheNewOneLogsIn() {
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1006", "qwertyui", "310001");
        AppScreens.waitFor(() -> LoginScreen.dialogMessage() != null);
        assertTrue(LoginScreen.dialogMessage().contains("密码安全等级过低"));
        // Confirming leads to the password-change screen. After the change, the old password must
        // fail and the new one must reach the main screen.
        LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity change = AppScreens.follow(login);
        ((TextInputLayout) change.findViewById(R.id.newPwdLayout)).getEditText().setText("Rm5tb9xe");
        change.findViewById(R.id.submitButton).performClick();
        AppScreens.waitFor(change::isFinishing);
        assertEquals("密码修改成功", LoginScreen.toastText());

        LoginScreen.logIn(login, "1006", "qwertyui", "310001");
        AppScreens.waitFor(() -> "用户名或密码错误".equals(LoginScreen.toastText()));
        LoginScreen.logIn(login, "1006", "Rm5tb9xe", "310001");
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoStepVerificationTakesTheTextedCodeThenLogsIn() throws Exception {
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1004", "Yt7pz4wr", "310001");
        AppScreens.waitFor(() -> LoginScreen.dialogMessage() != null);
        assertTrue(LoginScreen.dialogMessage().contains("手机号验证"));
        LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Activity verify = AppScreens.follow(login);
        assertEquals("13800000004", ((TextView) verify.findViewById(R.id.tvMobile)).getText().toString());
        verify.findViewById(R.id.btCheck).performClick();
        AppScreens.waitFor(() -> "验证码已发送".equals(LoginScreen.toastText()));
        // The code is read back from the server's outbox rather than guessed.
        String sms = texted("13800000004");
        EditText code = verify.findViewById(R.id.etSmsCode);
        // The wrong code is built to differ from the real one: 111111 when the sent code is
        // 000000, otherwise 000000. The first submit therefore fails whatever code was sent.
        code.setText(sms.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btSubmit).performClick();
        AppScreens.waitFor(() -> "验证码错误".equals(LoginScreen.toastText()));
        assertFalse(verify.isFinishing());
        code.setText(sms);
        verify.findViewById(R.id.btSubmit).performClick();
        AppScreens.waitFor(verify::isFinishing);
        assertEquals("验证成功", LoginScreen.toastText());

        // Verification does not log in by itself. A second login with the same account then
        // reaches the main screen.
        LoginScreen.logIn(login, "1004", "Yt7pz4wr", "310001");
        AppScreens.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAppTooOldForTheServerOffersTheUpdate() {
        Activity login = LoginScreen.open();
        LoginScreen.logIn(login, "1005", "Hq3vn8ks", "310001");
        AppScreens.waitFor(() -> LoginScreen.dialogMessage() != null);
        assertEquals("当前版本过低，请更新到最新版本后再登录", LoginScreen.dialogMessage());
        assertTrue(UserSession.isLoginRequired());
        LoginScreen.tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming hands over to the updater, whose prompt appears asynchronously.
        AppScreens.waitFor(() -> AppUpdater.getInstance().isPromptShowing());
    }

    /** The last text message the server sent to the phone: its six-digit code. */
    private String texted(String phone) throws Exception {
        // The outbox answers with JSON whose text field holds the message. The code is its last
        // six characters, so a text ending in 482913 gives 482913. A text shorter than six
        // characters makes substring throw.
        try (InputStream in = new URL(base + "sms/outbox?phone=" + phone).openStream()) {
            String text = LocalServer.JSON.readTree(in).path("text").asText();
            return text.substring(text.length() - 6);
        }
    }
}
