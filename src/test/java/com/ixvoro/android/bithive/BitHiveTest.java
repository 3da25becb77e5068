/*
 * Runs the BitHive uploader end to end under Robolectric against a local stub server that acts as
 * both the STS token service and the object store. setUp gives each test a fresh database
 * singleton, a mobile network, two small database files and counting routes whose failure budgets
 * can make the next few requests fail. Tests prepare BitHive with a config that points at the
 * stub, upload jobs, and then check the result, the stored object and the job record's state,
 * polling the database until that state leaves 0.
 */
package com.ixvoro.android.bithive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixvoro.android.bithive.db.BitHiveDatabase;
import com.ixvoro.android.bithive.db.JobRecord;
import com.ixvoro.android.bithive.db.task.DbEnqueueTask;
import com.ixvoro.android.bithive.upload.UploadJob;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.bithive.upload.UploadTask;
import com.ixvoro.stubserver.BitHiveApi;
import com.ixvoro.stubserver.LocalServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitHiveTest {

    /**
     * JUnit builds a new test object for each test method, so this initializer runs again each
     * time and the counters below start at zero.
     */
    private final LocalServer server = LocalServer.start();
    private final AtomicInteger stsRequests = new AtomicInteger();
    /**
     * Failure budgets: while a counter is above zero the next request gets an error reply and the
     * counter drops, so set(2) means two errors followed by success.
     */
    private final AtomicInteger stsFailures = new AtomicInteger();
    private final AtomicInteger putFailures = new AtomicInteger();
    private final AtomicInteger puts = new AtomicInteger();
    private Application app;
    private String name;
    private File db1;
    private File db2;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulls the database singleton's static field by reflection, because the tests below
        // expect the first job they create to have id 1.
        reset(BitHiveDatabase.class, "instance");
        // Every test starts on a connected mobile network; the waiting-job test relies on this to
        // keep its job from uploading before Wi‑Fi.
        setWifi(false);
        // each test has its own STS path and its own OSS route, so it counts and breaks only its own requests
        name = "t" + System.nanoTime();
        server.route("/" + name + "/getToken", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Exchange ex) throws java.io.IOException {
                stsRequests.incrementAndGet();
                if (stsFailures.getAndDecrement() > 0) {
                    ex.respond(500, "down");
                } else {
                    BitHiveApi.getToken(ex);
                }
            }
        });
        // Each put that reaches this route is counted in puts before it is answered, and
        // putFailures decides whether it gets a 503.
        server.route("/YOUR_BITHIVE_APP_ID/", new LocalServer.Handler() {
            @Override
            public void handle(LocalServer.Exchange ex) throws java.io.IOException {
                puts.incrementAndGet();
                if (putFailures.getAndDecrement() > 0) {
                    BitHiveApi.error(ex, 503, "ServiceUnavailable", "busy");
                } else {
                    BitHiveApi.putObject(ex);
                }
            }
        });
        File databases = new File(app.getFilesDir().getParent(), "databases");
        databases.mkdirs();
        db1 = write(new File(databases, "delivery.db"), "rows");
        db2 = write(new File(databases, "bslog.db"), "logs");
    }

    @After
    public void tearDown() {
        BitHive.getInstance().release();
        // tokenSeconds is static on the stub, so a short lifetime set by one test would carry into
        // later tests without this reset.
        BitHiveApi.tokenSeconds = 3600;
        server.route("/YOUR_BITHIVE_APP_ID/", BitHiveApi::putObject);
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static File write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network in the shadow ConnectivityManager; the network is reported
        // as connected either way, and only its type changes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The config AppLogger builds, with the STS server and OSS endpoint on the local server. */
    private BitHiveConfig config() {
        BitHiveConfig.Builder builder = new BitHiveConfig.Builder()
                .setAppId("YOUR_BITHIVE_APP_ID")
                .setPrefix("0001")
                .setConnectionTimeout(20 * 1000)
                .setMaxRetry(3);
        builder.stsServer = server.baseUrl() + name + "/getToken";
        // The endpoint is the same local server, reached through the host name localhost instead
        // of the IP address.
        builder.endpoint = server.baseUrl().replace("127.0.0.1", "localhost");
        return builder.build();
    }

    private UploadJob job(String file) {
        // The test's unique name is put in front of the file name so that object keys from
        // different tests never collide; combined with the app id and prefix from config, the key
        // becomes YOUR_BITHIVE_APP_ID/0001/ followed by the name and the file.
        return new UploadJob.Builder()
                .setFileName(name + file)
                .setCompress(true)
                .setOverwrite(true)
                .addFile(db1)
                .addFile(db2)
                .build();
    }

    private JobRecord record(final long id) throws Exception {
        // The lookup runs on a separate single thread, and get() blocks the test thread until the
        // record has been read.
        return Executors.newSingleThreadExecutor().submit(new Callable<JobRecord>() {
            @Override
            public JobRecord call() {
                return BitHiveDatabase.getInstance(app).jobRecordDao().findById(id);
            }
        }).get();
    }

    private int stateOf(long id) throws Exception {
        // Polls every 50 ms for up to 10 s while the record is missing or still at state 0; a
        // record still missing at the deadline gives 0, so a timeout shows up as a failed
        // assertion rather than an exception.
        long deadline = System.currentTimeMillis() + 10000;
        JobRecord record = record(id);
        while ((record == null || record.state == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            record = record(id);
        }
        return record == null ? 0 : record.state;
    }

    @Test
    public void jobOfFilesIsZippedAndUploadedToTheUsersFolder() throws Exception {
        BitHive.getInstance().prepare(app, config());
        UploadResult result = BitHive.getInstance().upload(job("20250101120000.zip"));

        assertTrue(result.getReason(), result.isSuccess());
        assertEquals("YOUR_BITHIVE_APP_ID/0001/" + name + "20250101120000.zip", result.getObjectPath());
        byte[] zip = BitHiveApi.object("app-uploaded-db", result.getObjectPath());
        assertNotNull(zip);
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("delivery.db", "bslog.db")), names);
        // State 200 marks an uploaded record; the failure tests below expect -1.
        assertEquals(200, stateOf(1));
        assertEquals(result.getObjectPath(), record(1).ossObjectKey);
        // This job asks for compression and overwrite, and the source files must still exist after
        // the upload.
        assertTrue("the live files stay", db1.exists() && db2.exists());
    }

    @Test
    public void uploadedJobLeavesNoZipAndDeletesItsFilesWhenAsked() throws Exception {
        BitHive.getInstance().prepare(app, config());
        // This job sets encrypted and leaves out compress and overwrite; afterwards the temp
        // folder under the cache dir must be empty and both source files must be gone.
        UploadJob job = new UploadJob.Builder().setFileName(name + "x.zip").setEncrypted(true)
                .addFile(db1).addFile(db2).build();
        assertTrue(BitHive.getInstance().upload(job).isSuccess());
        String[] left = new File(app.getCacheDir(), "BitHiveTmp").list();
        assertEquals(0, left == null ? 0 : left.length);
        assertFalse(db1.exists() || db2.exists());
    }

    @Test
    public void stsRequestIsRetriedUpToMaxRetry() throws Exception {
        BitHive.getInstance().prepare(app, config());
        // Two 500 replies and then a token make 3 STS requests in all, which stays within the max
        // retry of 3.
        stsFailures.set(2);
        assertTrue(BitHive.getInstance().upload(job("a.zip")).isSuccess());
        assertEquals(3, stsRequests.get());
        assertEquals(200, stateOf(1));

        // a new manager has no token yet; three failures use up the three tries
        BitHive.getInstance().release();
        BitHive.getInstance().prepare(app, config());
        stsRequests.set(0);
        // Three failures use up every try, so the upload fails after exactly 3 requests, the
        // record ends at -1, and its ossObjectKey holds the failure reason instead of a key.
        stsFailures.set(3);
        UploadResult result = BitHive.getInstance().upload(job("b.zip"));
        assertFalse(result.isSuccess());
        assertEquals(3, stsRequests.get());
        assertEquals(-1, stateOf(2));
        assertEquals(result.getReason(), record(2).ossObjectKey);
    }

    @Test
    public void jobWithAMissingFileFailsAndUploadsNoArchive() throws Exception {
        BitHive.getInstance().prepare(app, config());
        // The file exists while the job is built and is deleted just before the upload, so the job
        // names a file that is gone when it runs.
        File gone = write(new File(db1.getParentFile(), "gone.db"), "rows");
        UploadJob job = new UploadJob.Builder().setFileName(name + "m.zip").setCompress(true).setOverwrite(true)
                .addFile(db1).addFile(gone).build();
        assertTrue(gone.delete());
        UploadResult result = BitHive.getInstance().upload(job);
        assertFalse(result.isSuccess());
        assertNull(BitHiveApi.object("app-uploaded-db", "YOUR_BITHIVE_APP_ID/0001/" + name + "m.zip"));
        assertEquals(-1, stateOf(1));
    }

    @Test
    public void stsServerUrlWithAQueryGetsTheTokenParametersAppended() throws Exception {
        BitHiveConfig.Builder builder = new BitHiveConfig.Builder().setAppId("YOUR_BITHIVE_APP_ID").setPrefix("0001");
        // The STS URL already has a query, so the uploader must add its own parameters after v=1;
        // the upload succeeds only if the stub accepts the resulting request.
        builder.stsServer = server.baseUrl() + name + "/getToken?v=1";
        builder.endpoint = server.baseUrl().replace("127.0.0.1", "localhost");
        BitHive.getInstance().prepare(app, builder.build());
        UploadResult result = BitHive.getInstance().upload(job("q.zip"));
        assertTrue(result.getReason(), result.isSuccess());
    }

    @Test
    public void failedPutIsRetriedByTheOssClient() throws Exception {
        BitHive.getInstance().prepare(app, config());
        // Two 503 replies and then success make three puts in all, with the retrying done without
        // the test's help.
        putFailures.set(2);
        UploadResult result = BitHive.getInstance().upload(job("c.zip"));
        assertTrue(result.getReason(), result.isSuccess());
        assertEquals(3, puts.get());
        assertEquals(200, stateOf(1));
    }

    @Test
    public void tokenIsReusedUntilItExpires() throws Exception {
        // Tokens from the stub last 2 s, so two quick uploads share one token, and after a 2.1 s
        // sleep the third upload must fetch a second one.
        BitHiveApi.tokenSeconds = 2;
        BitHive.getInstance().prepare(app, config());
        assertTrue(BitHive.getInstance().upload(job("d1.zip")).isSuccess());
        assertTrue(BitHive.getInstance().upload(job("d2.zip")).isSuccess());
        assertEquals(1, stsRequests.get());
        Thread.sleep(2100);
        UploadResult result = BitHive.getInstance().upload(job("d3.zip"));
        assertTrue(result.getReason(), result.isSuccess());
        assertEquals(2, stsRequests.get());
    }

    @Test
    public void waitingJobIsUploadedOnceOnWifi() throws Exception {
        // a job stored by an earlier run that never finished
        final UploadTask task = new UploadTask(job("e.zip"), config(), false, null);
        // The job is written straight to the database on a worker thread before BitHive is
        // prepared, so it is already waiting when the uploader starts.
        Executors.newSingleThreadExecutor().submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return new DbEnqueueTask(BitHiveDatabase.getInstance(app), task).call();
            }
        }).get();

        BitHive.getInstance().prepare(app, config());
        // Idling the main looper runs whatever prepare posted to the main thread; the 1 s sleep
        // gives an upload that starts when it shouldn't time to show.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        assertEquals("not on mobile data", 0, record(1).state);

        setWifi(true);
        // Robolectric delivers the broadcast to registered receivers when the main looper is idled
        // on the next line.
        app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, stateOf(1));
        assertNotNull(BitHiveApi.object("app-uploaded-db", "YOUR_BITHIVE_APP_ID/0001/" + name + "e.zip"));
    }

    @Test
    public void releasedUploaderNoLongerHearsNetworkChanges() throws Exception {
        // Debug output is turned on so the uploader's log lines can be counted, and it is switched
        // off in finally so later tests aren't affected.
        BitHive.setDebugEnabled(true);
        try {
            BitHive.getInstance().prepare(app, config());
            // Release followed by prepare: if the first uploader still heard network changes, one
            // Wi‑Fi broadcast would start two uploads.
            BitHive.getInstance().release();
            BitHive.getInstance().prepare(app, config());
            shadowOf(Looper.getMainLooper()).idle();
            ShadowLog.clear();
            setWifi(true);
            app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            int starts = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BitHive")) {
                starts += "start perform Upload".equals(item.msg) ? 1 : 0;
            }
            // Log lines are cleared just before the broadcast, so the count covers only what the
            // broadcast started.
            assertEquals("only the live uploader starts", 1, starts);
        } finally {
            BitHive.setDebugEnabled(false);
        }
    }
}
