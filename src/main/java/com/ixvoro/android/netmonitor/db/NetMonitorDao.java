/*
 * Keeps one instance per process, which init creates and getInstance returns; getInstance gives
 * null until init has run. insert writes one record per call. The readers compute one number over
 * all rows of a URL through aggregate, list the distinct URLs, or return the records of a URL
 * filtered by an optional day range and sorted by a checked column. Every reader opens the
 * helper's readable database and closes its cursor in a finally block.
 */
package com.ixvoro.android.netmonitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the records of NetMonitorInterceptor in the SQLite database "netmonitor.db" and answers
 * the per-URL statistics and the filtered lists of the viewer screens.
 */
public class NetMonitorDao extends SQLiteOpenHelper {

    private static final String TABLE = "netmonitor";
    /**
     * Columns that query accepts as sort keys; any other value falls back to requestTime.
     */
    private static final List<String> ORDER_FIELDS = Arrays.asList("requestTime", "requestLength", "responseLength", "costTime");
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Set by init and replaced on every call; null before the first call.
     */
    private static NetMonitorDao instance;

    public static void init(Context context) {
        instance = new NetMonitorDao(context);
    }

    public static NetMonitorDao getInstance() {
        return instance;
    }

    private NetMonitorDao(Context context) {
        // Version 1 of the file; the helper creates the table through onCreate the first time the
        // database is opened.
        super(context, "netmonitor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names match the NetMonitorModel fields that insert and query copy one by one.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, uploadstatus INTEGER,"
                + " requestTime INTEGER, responseTime INTEGER, costTime INTEGER, requestLength INTEGER, responseLength INTEGER,"
                + " protocol TEXT, method TEXT, sequence TEXT, host TEXT, url TEXT, path TEXT, serverIp TEXT, clientIp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insert(NetMonitorModel m) {
        ContentValues v = new ContentValues();
        v.put("status", m.status);
        v.put("uploadstatus", m.uploadstatus);
        v.put("requestTime", m.requestTime);
        v.put("responseTime", m.responseTime);
        v.put("costTime", m.costTime);
        v.put("requestLength", m.requestLength);
        v.put("responseLength", m.responseLength);
        v.put("protocol", m.protocol);
        v.put("method", m.method);
        v.put("sequence", m.sequence);
        v.put("host", m.host);
        v.put("url", m.url);
        v.put("path", m.path);
        v.put("serverIp", m.serverIp);
        v.put("clientIp", m.clientIp);
        // SQLiteDatabase.insert returns -1 on failure, and that becomes false.
        return getWritableDatabase().insert(TABLE, null, v) != -1;
    }

    public List<String> getUrls() {
        List<String> urls = new ArrayList<String>();
        // Each URL appears once, in ascending order, and rows without a URL are skipped.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT url FROM " + TABLE + " WHERE url IS NOT NULL ORDER BY url", null);
        try {
            while (c.moveToNext()) {
                urls.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return urls;
    }

    public long getMaxCostTime(String url) {
        return aggregate("MAX(costTime)", url);
    }

    public long getMinCostTime(String url) {
        return aggregate("MIN(costTime)", url);
    }

    public long getAveCostTime(String url) {
        // Averages are rounded to the nearest whole number: costs of 10 and 15 give 12.5, which is
        // returned as 13.
        return aggregate("ROUND(AVG(costTime))", url);
    }

    public long getMaxRequestLength(String url) {
        return aggregate("MAX(requestLength)", url);
    }

    public long getMinRequestLength(String url) {
        return aggregate("MIN(requestLength)", url);
    }

    public long getAveRequestLength(String url) {
        return aggregate("ROUND(AVG(requestLength))", url);
    }

    public long getMaxResponseLength(String url) {
        return aggregate("MAX(responseLength)", url);
    }

    public long getMinResponseLength(String url) {
        return aggregate("MIN(responseLength)", url);
    }

    public long getAveResponseLength(String url) {
        return aggregate("ROUND(AVG(responseLength))", url);
    }

    public long getCount(String url) {
        return aggregate("COUNT(*)", url);
    }

    /** Percentage of the URL's calls answered with a 2xx status. */
    public long getSuccessRate(String url) {
        // Each true 2xx comparison counts as 1 in SUM, and 100.0 forces real division, so 3 of 4
        // calls gives 75. With no rows the result is NULL, which is read as 0.
        return aggregate("ROUND(100.0 * SUM(status >= 200 AND status < 300) / COUNT(*))", url);
    }

    private long aggregate(String expression, String url) {
        // The expression is pasted into the SQL text, while the URL is bound as an argument.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + expression + " FROM " + TABLE + " WHERE url = ?", new String[]{url});
        try {
            // An aggregate without GROUP BY yields exactly one row, so the 0 fallback applies only
            // if the cursor is empty. A NULL result, such as MAX over no matching rows, is read as
            // 0 by the Android cursor.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The records of url whose request day lies from "y-M-d" day from to day to (either may be any
     * other text: no bound), ordered by one of requestTime|requestLength|responseLength|costTime,
     * "升序" ascending and otherwise descending.
     */
    public List<NetMonitorModel> query(String from, String to, String url, String orderBy, String sorting) {
        // The URL is always a filter; the day bounds are added only when they parse.
        StringBuilder where = new StringBuilder("url = ?");
        List<String> args = new ArrayList<String>();
        args.add(url);
        Long fromTime = parseDay(from);
        if (fromTime != null) {
            where.append(" AND requestTime >= ?");
            // The start of the from day at local midnight, included in the range.
            args.add(String.valueOf(fromTime));
        }
        Long toTime = parseDay(to);
        if (toTime != null) {
            where.append(" AND requestTime < ?");
            // An exclusive end one day after the start of the to day, so records from anywhere in
            // that day are included; giving the same day for from and to selects one full day.
            args.add(String.valueOf(toTime + DAY));
        }
        // Column and direction are never taken as given: orderBy "id" becomes requestTime, and a
        // null or unknown sorting gives DESC.
        String order = (ORDER_FIELDS.contains(orderBy) ? orderBy : "requestTime") + ("升序".equals(sorting) ? " ASC" : " DESC");
        List<NetMonitorModel> list = new ArrayList<NetMonitorModel>();
        Cursor c = getReadableDatabase().query(TABLE, null, where.toString(), args.toArray(new String[0]), null, null, order);
        try {
            while (c.moveToNext()) {
                NetMonitorModel m = new NetMonitorModel();
                // Columns are looked up by name, so their position in the table does not matter.
                m.status = c.getInt(c.getColumnIndex("status"));
                m.uploadstatus = c.getInt(c.getColumnIndex("uploadstatus"));
                m.requestTime = c.getLong(c.getColumnIndex("requestTime"));
                m.responseTime = c.getLong(c.getColumnIndex("responseTime"));
                m.costTime = c.getLong(c.getColumnIndex("costTime"));
                m.requestLength = c.getLong(c.getColumnIndex("requestLength"));
                m.responseLength = c.getLong(c.getColumnIndex("responseLength"));
                m.protocol = c.getString(c.getColumnIndex("protocol"));
                m.method = c.getString(c.getColumnIndex("method"));
                m.sequence = c.getString(c.getColumnIndex("sequence"));
                m.host = c.getString(c.getColumnIndex("host"));
                m.url = c.getString(c.getColumnIndex("url"));
                m.path = c.getString(c.getColumnIndex("path"));
                m.serverIp = c.getString(c.getColumnIndex("serverIp"));
                m.clientIp = c.getString(c.getColumnIndex("clientIp"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static Long parseDay(String text) {
        if (text == null) {
            return null;
        }
        // A new format is created for each call. Strict parsing rejects out-of-range parts such as
        // month 13, so those, like null or text that is not a date, mean no bound.
        SimpleDateFormat format = new SimpleDateFormat("y-M-d");
        format.setLenient(false);
        try {
            // Parsed in the device's default time zone, so the value is local midnight of that
            // day.
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
