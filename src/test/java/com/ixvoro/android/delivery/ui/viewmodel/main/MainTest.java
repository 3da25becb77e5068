/*
 * Robolectric tests of the main activity beyond the home grid: tab switching among three pages,
 * the discovery menu, a chat notification intent, the unread badge, an expired session, and a
 * stored home notice. Each test starts the app through LoginScreen.startLoggedIn, which releases
 * the shared main screen first. The badge test plays another chat user: it registers a device and
 * posts a message to the local server's IM endpoint over HttpURLConnection, then waits for the
 * badge, since delivery is asynchronous.
 */
package com.ixvoro.android.delivery.ui.viewmodel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.HomeNotice;
import com.ixvoro.android.delivery.ui.viewmodel.login.LoginScreen;
import com.ixvoro.android.discovery.ui.contact.ContactActivity;
import com.ixvoro.stubserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void settle() {
        LoginScreen.settle();
    }

    @Test
    public void theTabBarSwitchesHomeDiscoveryAndUserPages() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        ViewPager pager = main.findViewById(R.id.viewPager);
        View home = main.findViewById(R.id.vCommon);
        View discovery = main.findViewById(R.id.vDiscovery);
        View user = main.findViewById(R.id.vUser);
        // Pager and tabs stay in step both ways: a tab click moves the pager, and moving the pager
        // selects the matching tab, as the last step checks.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.isSelected());
        user.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(user.isSelected() && !home.isSelected());
        discovery.performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(home.isSelected() && !discovery.isSelected());
    }

    @Test
    public void theDiscoveryPageOpensTheContactsFromItsMenu() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        main.findViewById(R.id.vDiscovery).performClick();
        // Idling lets the page switch settle before the menu item is clicked. clickMenuItem
        // returns false when the item is absent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_contact));
        assertEquals(ContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatNotificationOpensTheDiscoveryPageAndBackKeepsTheAppRunning() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        // onNewIntent is protected, so it is invoked through reflection to hand the running
        // activity a new intent, as a tapped notification would.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, new Intent(main, MainActivity.class).putExtra("fromChat", true));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.vDiscovery).isSelected());
        // With the discovery page showing, back must not finish the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewChatMessageMarksTheDiscoveryTab() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        View badge = main.findViewById(R.id.mainDiscoveryUnRead);
        // The chat id of the logged-in user is its session GUID without dashes, and the message is
        // addressed to it.
        String me = UserSession.getHsUserGuid().replace("-", "");
        assertFalse(badge.getVisibility() == View.VISIBLE);
        send("u13900009999", me, "您好，有一个快件");
        AppScreens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anExpiredSessionSendsTheMainScreenBackToLogin() throws Exception {
        Activity main = LoginScreen.startLoggedIn();
        // With keep-logged-in set, replaying onResume must find the session invalid, toast the
        // reason, and start the login screen.
        UserSession.setKeepLoggedIn(true);
        MainViewModel.getDefault().onResume();
        assertEquals("登陆信息无效或已过期，请重新登陆", LoginScreen.toastText());
        Activity login = AppScreens.follow(main);
        assertTrue(LoginScreen.screenOf(login) instanceof com.ixvoro.android.delivery.ui.viewmodel.login.LoginViewModel);
    }

    @Test
    public void aStoredHomeNoticeShowsOnceWhenTheMainScreenOpens() throws Exception {
        HomeNotice notice = new HomeNotice();
        // The notice is stored before the app starts, along with a 40x60 PNG in the cache dir
        // whose path goes under key_home_notice_imgsrc_path, so opening the main screen finds
        // both.
        notice.mode = 2;
        notice.btnVisible = true;
        NoticeViewModel.saveHomeNotice(notice);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppPreferences.getDefaultPreferences().edit().putString("key_home_notice_imgsrc_path", image.getPath()).commit();
        LoginScreen.startLoggedIn();
        assertEquals(1, noticesShown());
        Dialog shown = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnOpen) != null).findFirst().get();
        View open = shown.findViewById(R.id.btnOpen);
        assertEquals("点我查看", ((TextView) open).getText().toString());
        // Opening the notice marks it opened and closes the dialog. After a second start the count
        // stays at 1, so the notice was not shown again.
        open.performClick();
        assertTrue(AppPreferences.isHomeNoticeOpened());
        assertFalse(shown.isShowing());

        LoginScreen.startLoggedIn();
        assertEquals(1, noticesShown());
    }

    private static long noticesShown() {
        // Only dialogs holding a btnOpen view count as notices, so other dialogs shown at start
        // are ignored. getShownDialogs accumulates within a test, so the count covers both starts.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnOpen) != null).count();
    }

    /** Another user's chat client sends a text through the discovery server. */
    private static void send(String from, String to, String text) throws Exception {
        String base = LocalServer.start().baseUrl();
        // Registering the sender returns its IM signature in the data field. The message post must
        // carry it in X-IM-Sig next to the sender id in X-IM-User.
        String sig = LocalServer.JSON.readTree(post(base + "app/registerdevice", "X-Auth-UserId", from, null,
                "device=Android&token=t&deviceInfo=%7B%7D")).path("data").asText();
        // A random msgId gives every message its own id.
        post(base + "im/send", "X-IM-User", from, sig, "{\"type\":\"C2C\",\"to\":\"" + to + "\",\"msgId\":\""
                + UUID.randomUUID() + "\",\"elems\":[{\"type\":\"Text\",\"text\":\"" + text + "\"}]}");
    }

    /**
     * Whether sig is present picks the body type: form-encoded without it, JSON with it. The
     * response is read whole by scanning up to the start-of-input delimiter, and an empty body
     * makes next throw NoSuchElementException.
     */
    private static String post(String url, String userHeader, String user, String sig, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty(userHeader, user);
        if (sig != null) {
            c.setRequestProperty("X-IM-Sig", sig);
        }
        c.setRequestProperty("Content-Type", sig == null ? "application/x-www-form-urlencoded" : "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
