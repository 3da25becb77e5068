/*
 * Writes log lines to Logcat, each tagged with the caller's class, method, file and line, when
 * debug is on. Report entries and errors are also saved into a 10 MB DiskLruCache, one entry per
 * call, under the base storage folder. log prints only in debug. logReport, and logError with a
 * non-null throwable, also save to disk in any build. uploadLogs prepares the BitHive uploader
 * when needed, then puts the app's database files and a zip of the log folder into one upload job.
 */
package com.ixvoro.android.delivery.manager;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.bithive.BitHive;
import com.ixvoro.android.bithive.BitHiveConfig;
import com.ixvoro.android.bithive.upload.UploadJob;
import com.ixvoro.android.bithive.upload.UploadResult;
import com.ixvoro.android.delivery.AppContext;
import com.ixvoro.android.delivery.manager.util.FileUtils;
import com.ixvoro.android.delivery.manager.util.StoragePaths;
import com.ixvoro.android.delivery.manager.util.UserSession;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import okio.ByteString;

import org.joda.time.DateTime;

public final class AppLogger {
    /**
     * Starts from the test-build flag; setDebug can change it at runtime, which affects both
     * printing and which calls are dropped.
     */
    private static boolean debug = AppPreferences.isTestBuild();
    private static final Object LOCK = new Object();
    private static DiskLruCache logCache;


    private AppLogger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    /**
     * Opens the cache once under LOCK, and later calls return the same object. The arguments mean
     * app version 1, one value per entry, and a limit of 10 * 1024 * 1024 = 10,485,760 bytes, past
     * which least-recently-used entries are evicted.
     */
    private static DiskLruCache openLogCache() throws IOException {
        synchronized (LOCK) {
            if (logCache == null) {
                File file = new File(StoragePaths.getBaseDir().concat("/logFile"));
                if (!file.exists()) {
                    file.mkdirs();
                }
                logCache = DiskLruCache.open(file, 1, 1, 1024 * 1024 * 10);
            }
            return logCache;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(Object... args) {
        logInternal(false, null, args);
    }

    public static void logReport(Object... args) {
        logInternal(true, null, args);
    }

    public static void logError(Throwable throwable, Object... args) {
        // With a null throwable this is a plain call: it prints only in debug and saves nothing,
        // like log.
        logInternal(throwable != null, throwable, args);
    }

    private static void logInternal(boolean report, Throwable throwable, Object... args) {
        // Outside debug, only report calls go on.
        if (!debug && !report) {
            return;
        }

        // Walks the current stack to find the first frame that is not native, not in Thread or
        // AppLogger, and not a method named log. That frame is shown as the caller. Both exits in
        // the loop body break, so at most one frame is handled.
        for (StackTraceElement stackTrace : Thread.currentThread().getStackTrace()) {
            if (stackTrace.isNativeMethod()) {
                continue;
            }
            if (stackTrace.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (stackTrace.getClassName().equals(AppLogger.class.getName())) {
                continue;
            }
            if (stackTrace.getMethodName().equals("log")) {
                continue;
            }

            String message = buildMessage(throwable, args);
            // An empty message prints as a single space so the line always ends with content.
            String content = TextUtils.isEmpty(message) ? " " : message;
            // For example, "Foo.bar(Foo.java:42) [a, b]"; the class is cut to its simple name
            // after the last dot.
            String line = String.format(Locale.CHINA, "%s.%s(%s:%s) %s",
                    stackTrace.getClassName().substring(stackTrace.getClassName().lastIndexOf(".") + 1),
                    stackTrace.getMethodName(), stackTrace.getFileName(), stackTrace.getLineNumber(), content);

            if (debug) {
                Log.println(throwable != null ? Log.ERROR : Log.INFO, "AppLog", line);
            }

            // Only reports with a non-empty message are saved, each under a random UUID, so
            // entries never replace one another.
            if (!report || TextUtils.isEmpty(message)) {
                break;
            }
            saveLogEntry(UUID.randomUUID().toString(), message);
            break;
        }
    }

    public static void saveLogEntry(String filename, Object content) {
        saveLogEntry(filename, content == null ? null : String.valueOf(content));
    }

    private static void saveLogEntry(String filename, String content) {
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(content)) {
            return;
        }

        // Each saved entry gets a header line with the timestamp to the millisecond, the app
        // version, the Android release and the device model.
        String date = formatDate(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
        content = String.format(Locale.CHINA, "%n<<--------%s-------->>%nVersion: %s-%s Android: %s-%s%n%s",
                date, "1.4.1", 83, Build.VERSION.RELEASE, Build.MODEL, content);
        writeLog(filename, content);
    }

    private static String formatDate(Date date, String format) {
        if (date == null || TextUtils.isEmpty(format)) {
            return null;
        }

        // A new formatter each call, because SimpleDateFormat is not thread-safe and logging runs
        // on many threads.
        return new SimpleDateFormat(format).format(date);
    }

    public static String stackTraceToString(Throwable throwable) {
        try {
            if (throwable == null) {
                return "";
            }

            // The buffer starts at 256 characters and grows as the trace is printed.
            int pageSize = 256;
            StringWriter writer = new StringWriter(pageSize);
            PrintWriter printer = new PrintWriter(writer, false);
            throwable.printStackTrace(printer);
            printer.flush();
            return writer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The MD5 hex gives any name a fixed 32-character lowercase hex key, usable as a cache file
     * name.
     */
    private static String hashKey(String key) {
        return ByteString.encodeUtf8(key).md5().hex();
    }

    private static void writeLog(String name, String content) {
        try {
            // edit returns null while another edit on the same key is open; the entry is then
            // skipped.
            final DiskLruCache.Editor editor = openLogCache().edit(hashKey(name));
            if (editor != null) {
                try {
                    editor.set(0, content);
                    editor.commit();
                } finally {
                    // If set or commit threw, this releases the entry so the key is not left
                    // locked; after a commit it does nothing.
                    editor.abortUnlessCommitted();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    private static String buildMessage(Throwable throwable, Object... args) {
        String content = "";
        if (args.length > 0) {
            // Gives "[a, b]"; with no args the content stays empty, so a bare logReport call saves
            // nothing.
            content = Arrays.toString(args);
        }

        if (throwable != null) {
            content += "\n" + stackTraceToString(throwable);
        }
        return content;
    }

    public static void flushLogs() {
        try {
            BitHive.getInstance().release();
        } catch (Throwable e) {
            // A non-null throwable makes this a saved report even outside debug.
            logError(e);
        }
    }

    //log采集
    public static boolean uploadLogs() {
        // Prepares the uploader on first use, and again after flushLogs has released it.
        if (!BitHive.getInstance().isPrepared() || BitHive.getInstance().isReleased()) {
            BitHiveConfig.Builder builder = new BitHiveConfig.Builder()
                    .setAppId("YOUR_BITHIVE_APP_ID")
                    .setPrefix(UserSession.getUserCode())
                    .setConnectionTimeout(20 * 1000)
                    .setMaxRetry(3);
            if (AppPreferences.isTestBuild()) {
                BitHive.setDebugEnabled(true);
                builder.useDevEnv();
            }
            builder.setStsServer(AppPreferences.getServiceUrl("bithive", null))
                    .setEndpoint(AppPreferences.getServiceUrl("oss", null));
            BitHive.getInstance().prepare(AppContext.instance(), builder.build());
        }

        // The object is named by the current time, to the second, with a .zip suffix, and is
        // compressed; an object with the same name is overwritten.
        UploadJob.Builder job = new UploadJob.Builder()
                .setFileName(DateTime.now().toString("yyyyMMddHHmmss") + ".zip")
                .setCompress(true)
                .setOverwrite(true);

        // The databases folder sits beside filesDir in the app's data directory. Every file in it
        // is added but rollback journals, which SQLite deletes when a write ends, so one listed here
        // may be gone before the zip.
        File file = new File(AppContext.instance().getFilesDir().getParent(), "databases");
        if (file.exists()) {
            for (File f : file.listFiles()) {
                if (f.exists() && f.isFile() && !f.getName().endsWith("-journal")) {
                    job.addFile(f);
                }
            }
        }

        // The log cache folder is zipped to log.zip in the upload folder. If zipping fails, only
        // the database files are sent.
        File logFile = new File(StoragePaths.getBaseDir().concat("/logFile"));
        if (logFile.exists()){
            String logZipPath = StoragePaths.getUploadDir().concat("/log.zip");
            if (FileUtils.zipFiles(logZipPath, logFile)){
                job.addFilePath(logZipPath);
            } else {
                log("zip log file fail");
            }
        }

        UploadJob uploadJob = job.build();
        // The result is read right after this call, so uploadLogs returns only once the upload has
        // ended; the returned flag matches result.isSuccess().
        UploadResult result = BitHive.getInstance().upload(uploadJob);
        if (result.isSuccess()) {
            log("onUploadSuccess: objectPath=" + result.getObjectPath());
        } else {
            log("onUploadFailure: reason=" + result.getReason());
        }
        return result.isSuccess();
    }
}
