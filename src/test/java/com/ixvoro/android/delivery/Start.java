/*
 * Helpers that start the app against the local stub server, also run as a standalone entry point.
 * useLocalServer writes every service URL into AppPreferences. logIn calls the user-validation API
 * and stores the session. launch builds the launcher activity and then the activity that launcher
 * starts. start chains these together, then prints the view tree and saves a screenshot.
 */
package com.ixvoro.android.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.manager.ApiRequest;
import com.ixvoro.android.delivery.manager.AppPreferences;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.stubserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (its name matches none of surefire's patterns): {@code mvn -q test -Dtest=Start}
 * starts the local server and the app from its launcher, follows to the screen it opens, prints
 * the visible text and writes target/start.png. {@code -Dstart.user=1001/pass1234/310001}
 * (user/password/site of stubs/server/data/delivery.json) stores a logged-in user first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        useLocalServer();
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            // The property must split on "/" into exactly user, password and site.
            String[] parts = user.split("/");
            logIn(parts[0], parts[1], parts[2]);
        }
        Activity screen = launch();
        StringBuilder dump = new StringBuilder();
        // Walks the tree from the decor view, so the dump covers the whole window.
        dumpViews(screen.getWindow().getDecorView(), "", dump);
        System.out.println("Launched " + screen.getClass().getName() + "\n" + dump);
        File out = new File(System.getProperty("start.png", "target/start.png"));
        writePng(screen, out);
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    /** Points the app's server list and its other service settings at the local server. */
    public static void useLocalServer() {
        String base = LocalServer.start().baseUrl();
        // The server list entry has the form label=url. Its label, 本地, is what StartTest expects
        // the spinner to show.
        AppPreferences.setServerList("本地=" + base);
        AppPreferences.setServiceUrl("gps", base + "gps/location/upload");
        AppPreferences.setServiceUrl("sts", base + "sts/delivery/regist");
        AppPreferences.setServiceUrl("sls", base + "sls");
        AppPreferences.setServiceUrl("bithive", base + "dbuController/getToken");
        AppPreferences.setServiceUrl("oss", base.replace("127.0.0.1", "localhost"));
        AppPreferences.setServiceUrl("amap", base + "amap/");
    }

    /** Stores a user logged in through the server, as a finished login leaves it. */
    static void logIn(String userCode, String password, String siteCode) {
        // The password is encoded before it is sent. The form is posted and its result read before
        // the next line runs.
        UserResult result = ApiRequest.validateUser(userCode, PasswordEncoder.encode(password), siteCode)
                .postForm().getResult();
        // The codes are taken from the arguments, so the stored user carries the ones used to log
        // in.
        result.userCode = userCode;
        result.siteCode = siteCode;
        UserSession.saveUser(result);
        UserSession.setKeepLoggedIn(false);
        AppPreferences.setAppVersionCode(83);
        AppPreferences.setLogout(false);
    }

    /** Starts the launcher activity and the screen it opens; returns that screen's activity. */
    static Activity launch() throws InterruptedException {
        // Without this reset, a main screen held by an earlier test's activity would be reused.
        AppScreens.freshMainScreen();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(launchedClass(launch), launch).setup().get();
        Intent next = null;
        // Polls up to 1000 times, 10 ms apart, about 10 s in all. Each pass idles the main looper
        // until the splash activity starts its next activity.
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(10);
            }
        }
        Activity screen = Robolectric.buildActivity(launchedClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Class<? extends Activity> launchedClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void writePng(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Using the absolute file gives a relative path such as target/start.png a parent
        // directory to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    static void dumpViews(View v, String indent, StringBuilder sb) {
        // Invisible and gone views are skipped together with their whole subtrees.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id that has no name, such as a generated id; the
            // id is then left out.
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                dumpViews(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
