/*
 * Tests BSLogManager's path from added log to upload, against the local stub server. Logs added
 * through addLog are stored in the manager's database. Uploads use STS credentials obtained
 * through a CredentialsRequester, which POSTs a form to the server's STS endpoint on a new thread
 * and counts each request in stsRequests. Uploaded rows are checked through LogApi by the project
 * name passed to initUploader and by log store, and the database is checked to be empty
 * afterwards. setUp clears the manager singleton so each test starts fresh. waitFor moves the main
 * looper's clock ahead so timed work comes due.
 */
package com.ixvoro.android.bslog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvoro.android.bslog.core.callback.CredentialsCallback;
import com.ixvoro.android.bslog.core.callback.CredentialsRequester;
import com.ixvoro.android.bslog.core.model.StsCredentials;
import com.ixvoro.android.bslog.core.model.StsResponse;
import com.ixvoro.stubserver.LocalServer;
import com.ixvoro.stubserver.LogApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BSLogManagerTest {

    /**
     * The same server answers the STS endpoint and the "sls" log endpoint. LogApi reads back what
     * the log endpoint received.
     */
    private final LocalServer server = LocalServer.start();
    /**
     * Counts credential requests, so tests can tell reused credentials from fresh ones.
     */
    private final AtomicInteger stsRequests = new AtomicInteger();
    private BSLogManager manager;

    /** Asks the local log STS server for credentials, as the app's requester does. */
    private CredentialsRequester requester(final String token) {
        return new CredentialsRequester() {
            @Override
            public void request(final CredentialsCallback callback) {
                // The count rises when a request is made, whether or not it succeeds.
                stsRequests.incrementAndGet();
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "sts/delivery/regist").openConnection();
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            try (OutputStream out = conn.getOutputStream()) {
                                // The token is URL-encoded into the form body. An empty token is
                                // refused by the server.
                                out.write(("usercode=0001&sitecode=100&token=" + URLEncoder.encode(token, "UTF-8")).getBytes("UTF-8"));
                            }
                            // A 200 code carries the credentials as a JSON string in data, which
                            // is parsed a second time. Any other code becomes a failure naming the
                            // code.
                            StsResponse response = JSON.parseObject(read(conn.getInputStream()), StsResponse.class);
                            if (response.code == 200) {
                                callback.onSuccess(JSON.parseObject(response.data, StsCredentials.class));
                            } else {
                                callback.onFailure("code " + response.code);
                            }
                        } catch (Exception e) {
                            // Network and parse errors are reported through onFailure, not thrown
                            // on the executor thread.
                            callback.onFailure(e.getMessage());
                        }
                    }
                });
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared through reflection, so getInstance builds a new manager.
        // Without this, an earlier test's uploader and requester would carry over.
        Field instance = BSLogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = BSLogManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // 1000 matches the one-second step by which waitFor advances the main looper.
        manager.setInterval(1000);
    }

    private void addLog(String store, String user, String key, String value) throws Exception {
        LogData data = new LogData();
        data.logStore = store;
        // The topic carries the user, which reaches the upload as each log's __source__.
        data.topic = user;
        data.put(key, value);
        // the log thread's handler exists only once the thread runs
        for (int i = 0; ; i++) {
            try {
                manager.addLog(data);
                return;
            } catch (NullPointerException e) {
                if (i > 200) {
                    throw e;
                }
                Thread.sleep(10);
            }
        }
    }

    private int storedRows() throws Exception {
        // Counts up to 1000 stored rows. The query runs on its own executor thread, and get()
        // blocks until the count returns.
        return Executors.newSingleThreadExecutor().submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return manager.getDatabase().getLogItemDao().queryRecent(1000).size();
            }
        }).get();
    }

    /** Lets the countdown run out, as the interval passing does, until done or 10 s have passed. */
    private void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Each pass advances the main looper clock by 1 s so due timers fire, then sleeps 50 ms
        // for background threads. It fails once 10 s of wall time have passed.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void addedLogsAreStoredThenUploadedPerUserAndDeleted() throws Exception {
        manager.initUploader(server.baseUrl() + "sls", "job", requester("t0k3n"));
        addLog("scanlogstore", "guid-a", "scanCount", "3");
        addLog("scanlogstore", "guid-b", "scanCount", "5");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both logs must be uploaded and removed from the local database.
                return LogApi.logs("job", "scanlogstore").size() == 2 && storedRows() == 0;
            }
        });
        List<JsonNode> logs = LogApi.logs("job", "scanlogstore");
        for (JsonNode log : logs) {
            // Each log's scanCount must match its own user: guid-a sent 3, guid-b sent 5.
            assertEquals(log.get("__source__").asText().equals("guid-a") ? "3" : "5", log.get("scanCount").asText());
            // __time__ is in seconds, so the current milliseconds are divided by 1000. It must lie
            // within a minute of now.
            assertTrue(Math.abs(log.get("__time__").asLong() - System.currentTimeMillis() / 1000) < 60);
        }
        // The two uploaded logs come from different users.
        assertFalse(logs.get(0).get("__source__").asText().equals(logs.get(1).get("__source__").asText()));
        // One credential request served both users' uploads.
        assertEquals(1, stsRequests.get());
    }

    @Test
    public void credentialsAreReusedUntilTheyExpire() throws Exception {
        manager.initUploader(server.baseUrl() + "sls", "reuse", requester("t0k3n"));
        addLog("scanlogstore", "guid-a", "n", "1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LogApi.logs("reuse", "scanlogstore").size() == 1;
            }
        });
        addLog("scanlogstore", "guid-a", "n", "2");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LogApi.logs("reuse", "scanlogstore").size() == 2;
            }
        });
        // The second upload reused the first credentials.
        assertEquals(1, stsRequests.get());

        StsCredentials credentials = manager.getCredentials();
        assertFalse(credentials.outTime());
        // A past Expiration on the credentials the manager returned makes outTime() report expiry.
        // The next upload then requests new credentials, raising the count to 2.
        credentials.Expiration = "2020-01-01T00:00:00Z";
        assertTrue(credentials.outTime());
        addLog("scanlogstore", "guid-a", "n", "3");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LogApi.logs("reuse", "scanlogstore").size() == 3;
            }
        });
        assertEquals(2, stsRequests.get());
    }

    @Test
    public void rowsStayStoredWhenCredentialsOrPostFail() throws Exception {
        // the STS server refuses a request without a login token: nothing is sent
        manager.initUploader(server.baseUrl() + "sls", "refused", requester(""));
        addLog("scanlogstore", "guid-a", "n", "1");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stsRequests.get() >= 1;
            }
        });
        // The extra half second leaves time for any upload that might follow the failed request.
        Thread.sleep(500);
        // Without credentials, the row stays in the database.
        assertEquals(1, storedRows());
        assertTrue(LogApi.logs("refused", "scanlogstore").isEmpty());

        // credentials the log store doesn't know: the post is refused and the row kept
        manager.initUploader(server.baseUrl() + "sls", "refused", new CredentialsRequester() {
            @Override
            public void request(CredentialsCallback callback) {
                // The far-future Expiration keeps these credentials from counting as expired. The
                // callback answers on the calling thread.
                StsCredentials forged = new StsCredentials();
                forged.AccessKeyId = "STS.forged";
                forged.AccessKeySecret = "secret";
                forged.SecurityToken = "forged";
                forged.Expiration = "2999-01-01T00:00:00Z";
                stsRequests.incrementAndGet();
                callback.onSuccess(forged);
            }
        });
        // The count is reset so the wait below sees only this requester's call.
        stsRequests.set(0);
        addLog("scanlogstore", "guid-a", "n", "2");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stsRequests.get() >= 1;
            }
        });
        Thread.sleep(500);
        // Both rows are kept: the one from the refused request and the one the log store rejected.
        assertEquals(2, storedRows());
        assertTrue(LogApi.logs("refused", "scanlogstore").isEmpty());
    }
}
