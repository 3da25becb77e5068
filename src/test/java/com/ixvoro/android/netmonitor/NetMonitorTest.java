/*
 * Robolectric tests that send real OkHttp calls through NetMonitorInterceptor to a local server.
 * They then check three things: what the interceptor reports to its listener, what NetMonitorDao
 * stores and queries back, and what the home, list and detail screens show. setUp starts the
 * server with one route, initialises NetworkMonitor with the test application and installs a
 * listener that records every report; tearDown removes it again. Tests do not assume a record is
 * stored when execute returns: they poll the DAO through awaitRecords, and they poll screens
 * through rows, which idles the main looper until the adapter has items.
 */
package com.ixvoro.android.netmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.netmonitor.db.NetMonitorDao;
import com.ixvoro.android.netmonitor.interceptor.NetMonitorConfig;
import com.ixvoro.android.netmonitor.interceptor.NetMonitorInterceptor;
import com.ixvoro.android.netmonitor.interceptor.RecordCallback;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;
import com.ixvoro.android.netmonitor.view.NetMonitorDetailActivity;
import com.ixvoro.android.netmonitor.view.NetMonitorHomeActivity;
import com.ixvoro.android.netmonitor.view.NetMonitorListActivity;
import com.ixvoro.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetMonitorTest {
    private static LocalServer server;
    /**
     * Filled only by the listener from setUp: heard holds each reported record, and stored holds
     * the isIntercept flag passed with it at the same index. Both are appended under the lock on
     * heard, so the two lists stay the same length.
     */
    private final List<NetMonitorModel> heard = new ArrayList<>();
    private final List<Boolean> stored = new ArrayList<>();

    @Before
    public void setUp() {
        server = LocalServer.start();
        server.route("/netmonitor/", ex -> {
            // get() always sends X-Sleep, with 0 when no delay is wanted; the value is a number of
            // milliseconds and makes some calls measurably slower than others.
            String sleep = ex.header("X-Sleep");
            if (sleep != null) {
                try {
                    Thread.sleep(Long.parseLong(sleep));
                } catch (InterruptedException ignored) {
                }
            }
            ex.body();
            // Paths ending in /missing, e.g. /netmonitor/kept/missing, answer 404 and all others
            // answer 200; the body {"ok":true} is 11 characters, the responseLength the first test
            // expects.
            ex.respond(ex.path().endsWith("/missing") ? 404 : 200, "{\"ok\":true}");
        });
        NetworkMonitor.init(RuntimeEnvironment.getApplication());
        // The listener is a static field of NetMonitorInterceptor, so every interceptor built by
        // client() reports to this one callback; tearDown sets it back to null so it does not
        // outlive the test.
        NetMonitorInterceptor.listener = new RecordCallback() {
            @Override
            public void onRecord(NetMonitorModel record, boolean isIntercept) {
                synchronized (heard) {
                    heard.add(record);
                    stored.add(isIntercept);
                }
            }
        };
    }

    @After
    public void tearDown() {
        NetMonitorInterceptor.listener = null;
    }

    @Test
    public void eachCallThroughTheInterceptorIsRecorded() throws Exception {
        OkHttpClient client = client(new NetMonitorConfig());
        String url = server.baseUrl() + "netmonitor/bill/upload";
        // The JSON body {"bill":"YT1"} is 14 characters, the requestLength asserted below, and the
        // X-Sequence header is expected back as the record's sequence.
        Response response = client.newCall(new Request.Builder().url(url + "?id=7").header("X-Sequence", "seq-42")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"bill\":\"YT1\"}")).build()).execute();
        assertEquals("{\"ok\":true}", response.body().string());

        // Records are looked up by the full URL including the query string, while the path
        // asserted below leaves the query out.
        List<NetMonitorModel> records = awaitRecords(url + "?id=7", 1);
        NetMonitorModel m = records.get(0);
        assertEquals(200, m.status);
        assertEquals("POST", m.method);
        assertEquals("seq-42", m.sequence);
        assertEquals("127.0.0.1", m.host);
        assertEquals("127.0.0.1", m.serverIp);
        assertEquals("/netmonitor/bill/upload", m.path);
        assertEquals("http/1.1", m.protocol);
        assertEquals(14, m.requestLength);
        assertEquals(11, m.responseLength);
        // costTime must be exactly responseTime minus requestTime, not merely positive.
        assertTrue(m.requestTime > 0 && m.costTime == m.responseTime - m.requestTime);
        assertEquals(1, heard.size());
        // With a fresh NetMonitorConfig the single report came with isIntercept true, meaning the
        // record was stored.
        assertTrue(stored.get(0));
    }

    @Test
    public void homeListAndDetailScreensShowTheRecords() throws Exception {
        OkHttpClient client = client(new NetMonitorConfig());
        String fast = server.baseUrl() + "netmonitor/fast";
        // Two fast calls and one the server holds for 600 ms give the home screen two URLs, one of
        // them slow.
        String slow = server.baseUrl() + "netmonitor/slow";
        get(client, fast);
        get(client, fast);
        get(client, slow, 600);
        // Both URLs must be in the database before the home screen opens, otherwise its rows could
        // miss a call.
        awaitRecords(fast, 2);
        awaitRecords(slow, 1);

        Activity home = Robolectric.buildActivity(NetMonitorHomeActivity.class).setup().get();
        // The home screen shows one row per URL, here fast first and slow second.
        List<View> rows = rows((RecyclerView) home.findViewById(R.id.lv_record));
        assertEquals(2, rows.size());
        View fastRow = rows.get(0);
        assertEquals("/netmonitor/fast", text(fastRow, R.id.tv_url));
        assertEquals("http://127.0.0.1:" + fast.split(":")[2].split("/")[0], text(fastRow, R.id.tv_host));
        // tv_size counts the calls to this URL (2), and tv_success_rate is a percentage: 100,
        // because both calls answered 200.
        assertEquals("2", text(fastRow, R.id.tv_size));
        assertEquals("100", text(fastRow, R.id.tv_success_rate));
        // Only the slow row's maximum cost time is drawn in color_f25b62, which the 600 ms delay
        // brings about; the fast row keeps another color.
        int slowColor = home.getResources().getColor(R.color.color_f25b62);
        assertEquals(slowColor, ((TextView) rows.get(1).findViewById(R.id.tv_max_costTime)).getCurrentTextColor());
        assertFalse(slowColor == ((TextView) fastRow.findViewById(R.id.tv_max_costTime)).getCurrentTextColor());

        // Clicking a URL row opens the list screen with that URL in the url extra.
        fastRow.performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(NetMonitorListActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals(fast, toList.getStringExtra("url"));

        Activity list = Robolectric.buildActivity(NetMonitorListActivity.class, toList).setup().get();
        List<View> records = rows((RecyclerView) list.findViewById(R.id.lv_record_url));
        // The header counts the calls to the URL, and there is one row per call.
        assertEquals("总条数：2", ((TextView) list.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(2, records.size());
        assertEquals("GET", text(records.get(0), R.id.tv_type_network));
        assertEquals("200", text(records.get(0), R.id.tv_code_network));

        // The second row opens the detail screen, which receives the clicked record as the
        // serializable data extra; the detail fields are compared with that record.
        records.get(1).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        NetMonitorModel chosen = (NetMonitorModel) toDetail.getSerializableExtra("data");
        Activity detail = Robolectric.buildActivity(NetMonitorDetailActivity.class, toDetail).setup().get();
        assertEquals(fast, ((TextView) detail.findViewById(R.id.tv_url)).getText().toString());
        assertEquals("GET", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("200", ((TextView) detail.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("/netmonitor/fast", ((TextView) detail.findViewById(R.id.tv_path)).getText().toString());
        // The cost time appears as the bare number, without unit or formatting.
        assertEquals(Long.toString(chosen.costTime), ((TextView) detail.findViewById(R.id.tv_costTime)).getText().toString());
    }

    @Test
    public void listFiltersByDayAndSortsAsChosen() throws Exception {
        OkHttpClient client = client(new NetMonitorConfig());
        // The server holds the three calls for 300, 0 and 150 ms, so ordering by request time and
        // by cost time give different orders.
        String url = server.baseUrl() + "netmonitor/sorted";
        get(client, url, 300);
        get(client, url, 0);
        get(client, url, 150);
        NetMonitorDao dao = NetMonitorDao.getInstance();
        awaitRecords(url, 3);
        // The DAO takes days as year-month-day strings without zero padding, the yyyy-M-d pattern
        // used here.
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        // 86400000 ms is 24 hours, so this is the day after today.
        String tomorrow = new SimpleDateFormat("yyyy-M-d").format(new Date(System.currentTimeMillis() + 86400000L));
        // The same day as both start and end finds all three calls made today, sorted descending
        // (降序).
        assertEquals(3, dao.query(today, today, url, "requestTime", "降序").size());
        // A start of tomorrow with an empty end finds nothing, so an empty end leaves the range
        // open after the start.
        assertEquals(0, dao.query(tomorrow, "", url, "requestTime", "降序").size());
        // Empty start and end apply no date filter, and an order field that names no column still
        // returns all three rows.
        assertEquals(3, dao.query("", "", url, "no such field; DROP TABLE netmonitor", "降序").size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetMonitorListActivity.class).putExtra("url", url);
        Activity list = Robolectric.buildActivity(NetMonitorListActivity.class, intent).setup().get();
        assertEquals(3, rows((RecyclerView) list.findViewById(R.id.lv_record_url)).size());

        // choose() picks dialog items by position: item 3 of the order-by list is costTime, and
        // item 0 of the sort list is 升序, ascending.
        choose(list, R.id.tv_order_by, 3);
        choose(list, R.id.tv_sorting, 0);
        assertEquals("costTime", ((TextView) list.findViewById(R.id.tv_order_by)).getText().toString());
        // The search button reloads the list with the chosen order.
        list.findViewById(R.id.tv_search).performClick();
        assertEquals("升序", ((TextView) list.findViewById(R.id.tv_sorting)).getText().toString());
        List<Long> costs = null;
        // rows() waits only until the adapter has items, which the first load already gave. This
        // loop therefore re-reads the rows up to 100 times, until the reload's ascending order
        // shows.
        for (int i = 0; i < 100 && (costs == null || !isAscending(costs)); i++) {
            costs = costs(rows((RecyclerView) list.findViewById(R.id.lv_record_url)));
        }
        // The largest cost must be at least 300 ms, the longest server delay; the cost list
        // doubles as the failure message.
        assertTrue(costs.toString(), isAscending(costs) && costs.get(2) >= 300);
    }

    @Test
    public void configListsDecideWhichCallsAreStored() throws Exception {
        // The first client stores only GET calls matching /netmonitor/keep, so keep/1 is stored
        // and drop/1 is not.
        NetMonitorConfig include = new NetMonitorConfig();
        include.includeUrls.add("/netmonitor/keep");
        include.includeMethods.add("GET");
        OkHttpClient including = client(include);
        get(including, server.baseUrl() + "netmonitor/keep/1");
        get(including, server.baseUrl() + "netmonitor/drop/1");

        NetMonitorConfig exclude = new NetMonitorConfig();
        exclude.excludeStatus.add("404");
        // This include URL matches neither call of the client, yet kept/found is expected to be
        // stored, so with an exclude list set the include list does not decide.
        exclude.includeUrls.add("/netmonitor/nothing");
        OkHttpClient excluding = client(exclude);
        get(excluding, server.baseUrl() + "netmonitor/kept/missing");
        get(excluding, server.baseUrl() + "netmonitor/kept/found");

        awaitRecords(server.baseUrl() + "netmonitor/keep/1", 1);
        awaitRecords(server.baseUrl() + "netmonitor/kept/found", 1);
        // Absence cannot be polled for, so a short pause gives a wrongly stored record time to
        // appear before the URL list is read.
        Thread.sleep(200);
        List<String> urls = NetMonitorDao.getInstance().getUrls();
        assertFalse(urls.contains(server.baseUrl() + "netmonitor/drop/1"));
        assertFalse(urls.contains(server.baseUrl() + "netmonitor/kept/missing"));
        // All four calls reach the listener in call order (keep/1, drop/1, kept/missing,
        // kept/found), each with its stored flag.
        assertEquals(4, heard.size());
        assertFalse("a rejected record reaches the listener unstored", stored.get(1));
        assertEquals(404, heard.get(2).status);
        assertTrue("a record kept by the exclude rules is reported stored", stored.get(3));
    }

    /**
     * Each client gets its own interceptor with the given config; all of them report to the one
     * static listener.
     */
    private static OkHttpClient client(NetMonitorConfig config) {
        return new OkHttpClient.Builder().addInterceptor(new NetMonitorInterceptor(config)).build();
    }

    private static void get(OkHttpClient client, String url) throws Exception {
        get(client, url, 0);
    }

    /**
     * The response is closed without its body being read, which releases the connection.
     */
    private static void get(OkHttpClient client, String url, long sleep) throws Exception {
        client.newCall(new Request.Builder().url(url).header("X-Sleep", String.valueOf(sleep)).build()).execute().close();
    }

    /**
     * Polls the DAO every 20 ms, up to 200 times (about 4 s), for at least count records of the
     * URL. Empty days mean no date filter and 升序 sorts ascending by requestTime, so index 0 is the
     * earliest call. Throws AssertionError if the records never arrive.
     */
    private static List<NetMonitorModel> awaitRecords(String url, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<NetMonitorModel> list = NetMonitorDao.getInstance().query("", "", url, "requestTime", "升序");
            if (list.size() >= count) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not recorded: " + url);
    }

    /**
     * Clicks the view that opens a support AlertDialog list, clicks the item at that position,
     * then idles the main looper so work the click posted runs before the screen is read.
     */
    private static void choose(Activity activity, int id, int item) {
        activity.findViewById(id).performClick();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also demands exactly three costs, so a list still reloading with fewer rows is not taken as
     * sorted.
     */
    private static boolean isAscending(List<Long> costs) {
        return costs.size() == 3 && costs.get(0) <= costs.get(1) && costs.get(1) <= costs.get(2);
    }

    /** The laid-out rows once the screen's loading thread has posted its result. */
    private static List<View> rows(RecyclerView view) throws InterruptedException {
        List<View> rows = new ArrayList<>();
        // Up to 200 rounds of 20 ms, each idling the main looper so the loading thread's posted
        // result reaches the adapter; if nothing loads, the loop simply ends and no rows come
        // back.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getAdapter().getItemCount() > 0) {
                break;
            }
        }
        // RecyclerView creates child views only for items it lays out, so it is measured and laid
        // out 1080 wide and 20000 tall, enough for every row here to become a child.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(view.getChildAt(i));
        }
        return rows;
    }

    private static List<Long> costs(List<View> rows) {
        List<Long> costs = new ArrayList<>();
        for (View row : rows) {
            // The cost column must hold a bare number; any other text throws
            // NumberFormatException.
            costs.add(Long.parseLong(text(row, R.id.tv_costTime_network)));
        }
        return costs;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
