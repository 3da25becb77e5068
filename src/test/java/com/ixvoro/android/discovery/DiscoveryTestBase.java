/*
 * Sets up and tears down the discovery module for each test and gives tests a second client.
 * startDiscovery starts a new LocalServer and points the manager at it under a random user; login
 * registers the device and waits for contacts; logout clears the shared notifiers afterwards.
 * Other users are simulated over plain HTTP: register fetches a signature, which sendAs,
 * sendElemAs and messagesOf pass to the server's IM endpoints. waitFor pumps the Robolectric main
 * looper while background network threads run.
 */
package com.ixvoro.android.discovery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixvoro.android.delivery.R;
import com.ixvoro.android.discovery.event.MessageNotifier;
import com.ixvoro.android.discovery.event.UserStatusNotifier;
import com.ixvoro.android.discovery.manager.DiscoveryManager;
import com.ixvoro.android.discovery.manager.LoginCallback;
import com.ixvoro.android.discovery.model.DiscoveryDeviceInfo;
import com.ixvoro.android.discovery.model.FriendshipInfo;
import com.ixvoro.android.discovery.model.GroupInfo;
import com.ixvoro.stubserver.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the discovery module the way AppContext and ManagerUtils.startDiscovery do, for a fresh
 * courier on the local server, so each test has its own conversations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class DiscoveryTestBase {
    /**
     * A new server for each test, so no conversation or route change carries over.
     */
    protected LocalServer server;
    protected Application app;
    /** The courier's user id; IM knows it without the dashes. */
    protected String userId;
    /**
     * The id that messages to this courier are addressed to.
     */
    protected String imId;

    @Before
    public void startDiscovery() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // The first eight UUID characters contain no dash, so for example "t-3f9a0c21" becomes
        // imId "t3f9a0c21".
        userId = "t-" + UUID.randomUUID().toString().substring(0, 8);
        imId = userId.replace("-", "");
        DiscoveryManager.getInstance().init(app, R.mipmap.ic_launcher, true);
        // The identity's second value is "200" followed by imId characters 1 to 3, for example
        // "2003f9" for the id above.
        DiscoveryManager.getInstance().setAppInfo("8080", "delivery")
                .setAppInfo("secret", "4")
                .setWeiXinAppId("")
                .setBaseUrl(server.baseUrl())
                .setLogEnabled(true)
                .setToken("token-" + imId)
                .setMenuUpdateTime(300L)
                .setUserIdentity(userId, "200" + imId.substring(1, 4), "571001");
    }

    /** Ends the session as the app's logout does, so no user's data outlives its test. */
    @After
    public void logout() {
        // Logout and its wait run only when the status message is the empty string; the wait ends
        // once the message becomes null.
        if ("".equals(UserStatusNotifier.getInstance().getStatusMessage())) {
            DiscoveryManager.getInstance().logout();
            waitFor(() -> UserStatusNotifier.getInstance().getStatusMessage() == null);
        }
        // Listeners and observers on the getInstance objects are dropped, so the next test starts
        // with none of the ones this test registered.
        DiscoveryManager.getInstance().setWhiteListFilter(null);
        DiscoveryManager.getInstance().setToggleListener(null);
        MessageNotifier.getInstance().deleteObservers();
        UserStatusNotifier.getInstance().deleteObservers();
        FriendshipInfo.getInstance().deleteObservers();
        GroupInfo.getInstance().deleteObservers();
    }

    protected DiscoveryDeviceInfo deviceInfo() {
        DiscoveryDeviceInfo info = new DiscoveryDeviceInfo();
        info.userId = userId;
        // Uses the same three characters as the identity's second value, so each run shows a
        // distinct name.
        info.userName = "测试员" + imId.substring(1, 4);
        info.siteCode = "571001";
        info.siteName = "杭州西湖站";
        info.systemType = "android";
        return info;
    }

    /** Registers the device and logs in to IM; waits until friends and groups are loaded. */
    protected void login() {
        // A one-slot array, because the anonymous callback can only write through a final
        // reference; it stays null until a callback runs.
        final String[] result = new String[1];
        DiscoveryManager.getInstance().registerDevice(deviceInfo(), new LoginCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is stored as "code message" and reported by fail below.
                result[0] = code + " " + msg;
            }
        });
        waitFor(() -> result[0] != null);
        if (!"ok".equals(result[0])) {
            fail("login failed: " + result[0]);
        }
        // Tests read friend names and the group title, so login also waits until the friend list
        // holds the service account and the user is in g100.
        waitFor(() -> FriendshipInfo.getInstance().isFriend("bestmp") && GroupInfo.getInstance().isInGroup("g100"));
    }

    /** Runs the main looper until the condition holds (10 s at most); a condition that throws is not met yet. */
    protected static void waitFor(Callable<Boolean> condition) {
        // For example, a condition that keeps throwing NullPointerException ends the call after 10
        // s with that exception as the cause.
        long deadline = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs callbacks posted to the main thread, and the 20 ms sleep below gives
            // network threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and falls through to the same AssertionError.
                break;
            }
        }
        throw new AssertionError("condition not met in time", last);
    }

    /** Another user's client: registers that user and sends a text to {@code to} through the server. */
    protected void sendAs(String from, String type, String to, String text) throws Exception {
        // The text goes into the JSON unescaped, so it must already be valid inside a JSON string;
        // a backslash-n pair therefore arrives as a line break.
        sendElemAs(from, type, to, "{\"type\":\"Text\",\"text\":\"" + text + "\"}");
    }

    protected void sendElemAs(String from, String type, String to, String elem) throws Exception {
        // A fresh msgId for each call keeps repeated or identical texts from being treated as one
        // message.
        String body = "{\"type\":\"" + type + "\",\"to\":\"" + to + "\",\"msgId\":\"" + UUID.randomUUID()
                + "\",\"elems\":[" + elem + "]}";
        // Each send registers the sender again to get a current signature.
        http("im/send", "X-IM-User", from, register(from), body);
    }

    /** The messages {@code user}'s client would receive, as the server's JSON. */
    protected String messagesOf(String user) throws Exception {
        // after=0 asks for the user's messages from the start; no body is written, so the request
        // is a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "im/poll?after=0").openConnection();
        c.setRequestProperty("X-IM-User", user);
        c.setRequestProperty("X-IM-Sig", register(user));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

    /** Registers a device for {@code user} (a login elsewhere); returns the new IM signature. */
    protected String register(String user) throws Exception {
        JsonNode reg = LocalServer.JSON.readTree(http("app/registerdevice", "X-Auth-UserId", user, null,
                "device=Android&token=t&deviceInfo=" + URLEncoder.encode("{}", "UTF-8")));
        // The signature is read from the data field; path returns a missing node rather than null
        // when that field is absent.
        return reg.path("data").asText();
    }

    private String http(String path, String userHeader, String user, String sig, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty(userHeader, user);
        if (sig != null) {
            c.setRequestProperty("X-IM-Sig", sig);
        }
        // The only unsigned request is the form-encoded device registration; signed requests carry
        // JSON.
        c.setRequestProperty("Content-Type", sig == null ? "application/x-www-form-urlencoded" : "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws for an error status, so a rejected request fails the calling test.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }
}
