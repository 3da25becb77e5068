/*
 * Tests LocationReporter's path from a location fix to the local AmapData table and on to the stub
 * server. pending() reads the fixes of user 1001 at site 310001 that have not been uploaded yet.
 * Each test compares its size with a count taken beforehand, because rows persist across tests in
 * the process. The first test installs a TestScheduler as RxJava's computation scheduler, so the
 * periodic upload runs only when the test advances that clock.
 */
package com.ixvoro.android.delivery.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvoro.android.delivery.AppScreens;
import com.ixvoro.android.delivery.Start;
import com.ixvoro.android.delivery.service.AppService;
import com.ixvoro.android.delivery.ui.viewmodel.maptask.Fixes;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;
import com.ixvoro.android.crypto.PasswordEncoder;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.ixvoro.android.delivery.model.UserResult;
import com.ixvoro.android.delivery.model.database.AmapData;
import com.ixvoro.stubserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationReporterTest {

    @After
    public void resetClock() {
        // Restores the default scheduler handlers, so the TestScheduler from one test does not
        // stay in place for the next.
        RxJavaPlugins.reset();
    }

    @Test
    public void deviceFixIsStoredAndUploadedByTheService() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler that RxJava hands out becomes clock, and its time moves only
        // through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Fixes.freshReporter();
        AppScreens.startLoggedIn();
        String base = LocalServer.start().baseUrl();
        // Robolectric records startService calls without running them. The test reads the recorded
        // intent and creates and starts the service itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AppService.class, started).create().startCommand(0, 1);

        int before = pending().size();
        Fixes.gps(31.2376, 121.5015);
        // The fix is written to the table asynchronously, so the test waits for exactly one new
        // pending row.
        AppScreens.waitFor(() -> pending().size() == before + 1);
        // Advancing one minute fires the scheduled upload. After that the row is no longer
        // pending.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);

        AppScreens.waitFor(() -> pending().isEmpty());
        // A request on the stub's upload path, sent with the session token, returns what the stub
        // received. The assertions look for the fix's coordinates and the user code in that JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "gps/location/upload").openConnection();
        c.setRequestProperty("token", UserSession.getToken());
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter, Scanner reads the whole stream as a single token.
            String uploaded = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(uploaded, uploaded.contains("\"latitude\":31.2376,\"longitude\":121.5015"));
            assertTrue(uploaded, uploaded.contains("\"userCode\":\"1001\""));
        }
    }

    @Test
    public void pendingFixesAreUploadedAndMarked() throws Exception {
        Start.useLocalServer();
        UserResult user = ApiRequest.validateUser("1001", PasswordEncoder.encode("pass1234"), "310001").postForm().getResult();
        user.siteCode = "310001";
        user.userCode = "1001";
        UserSession.saveUser(user);
        int before = pending().size();
        for (int i = 0; i < 3; i++) {
            AmapData fix = new AmapData();
            fix.siteCode = "310001";
            fix.userCode = "1001";
            // Inserts three distinct fixes: latitudes 31.200, 31.201 and 31.202, stamped 09:00 to
            // 09:02.
            fix.latitude = 31.2 + i / 1000.0;
            fix.longitude = 121.5;
            fix.createTime = "2026-12-17 09:0" + i + ":00";
            ManagerUtils.getDatabase().insertAmapData(fix);
        }
        assertEquals(before + 3, pending().size());

        // Runs synchronously, so the table can be checked right after it returns.
        LocationReporter.getInstance().uploadPendingLocations();

        assertTrue(pending().isEmpty());
    }

    @Test
    public void aFixInsideTwentySecondsIsDroppedAndARefusedBatchStaysPending() throws Exception {
        Fixes.freshReporter();
        String base = LocalServer.start().baseUrl();
        AppPreferences.setServerList("本地=" + base);
        AppPreferences.setServiceUrl("gps", base + "gps/nowhere");
        UserResult user = ApiRequest.validateUser("1001", PasswordEncoder.encode("pass1234"), "310001").postForm().getResult();
        user.siteCode = "310001";
        user.userCode = "1001";
        UserSession.saveUser(user);
        int before = pending().size();
        for (double lat : new double[]{31.1, 31.2}) {
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(lat);
            fix.setLongitude(121.5);
            // The two fixes arrive back to back. Only one row is added, and the loop below checks
            // that it is not the 31.2 fix.
            LocationReporter.getInstance().onLocationChanged(fix);
        }
        AppScreens.waitFor(() -> pending().size() == before + 1);
        for (AmapData row : pending()) {
            assertTrue(row.latitude != 31.2);
        }

        // The refused upload leaves the stored fix pending, so the count stays at before + 1.
        LocationReporter.getInstance().uploadPendingLocations();

        assertEquals(before + 1, pending().size());
    }

    /** Fixes of user 1001 not uploaded yet; the database lives as long as the process. */
    private static java.util.List<AmapData> pending() throws Exception {
        // Reads at most 1000 rows.
        return ManagerUtils.getDatabase().findRecentAmapData("310001", "1001", 0L, 1000);
    }
}
