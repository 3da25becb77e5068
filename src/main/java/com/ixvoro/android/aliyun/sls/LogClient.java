/*
 * Builds and sends log-group posts over HttpURLConnection, either on the caller's thread (postLog)
 * or on a fixed-size daemon thread pool (asyncPostLog), both through post(). post() turns the
 * group into JSON and deflates it. It then builds a header map and a canonical string that it
 * signs with HMAC-SHA1 using the credentials, and sends the body, retrying only on IOException up
 * to the configured count. url() decides whether the project becomes a host prefix or a path
 * segment. The endpoint, credentials and configuration are fixed at construction and read by every
 * post.
 */
package com.ixvoro.android.aliyun.sls;

import android.util.Base64;

import com.ixvoro.android.aliyun.sls.core.auth.StsTokenCredentialProvider;
import com.ixvoro.android.aliyun.sls.core.callback.CompletedCallback;
import com.ixvoro.android.aliyun.sls.model.LogGroup;
import com.ixvoro.android.aliyun.sls.request.PostLogRequest;
import com.ixvoro.android.aliyun.sls.result.PostLogResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Log client: posts a log group to {project}.{endpoint}/logstores/{store}/shards/lb as deflated
 * JSON signed with the STS credentials. An endpoint on an IP address (or localhost) takes the
 * project as the first path segment instead of a host prefix.
 */
public class LogClient {
    /**
     * UTF-8 is used for the JSON body, for the HMAC key and data, and for decoding error bodies.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String endpoint;
    private final StsTokenCredentialProvider credentials;
    private final ClientConfiguration config;
    private final ThreadPoolExecutor executor;

    public LogClient(String endpoint, StsTokenCredentialProvider credentials, ClientConfiguration config) {
        this.endpoint = endpoint;
        this.credentials = credentials;
        this.config = config;
        // Core and maximum pool size are equal and the queue is unbounded, so at most this many
        // posts run at once and the rest wait in order; a setting of 0 or less still gives one
        // thread.
        int threads = Math.max(1, config.maxConcurrentRequest);
        this.executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LogClient");
                // Daemon threads do not keep the JVM from exiting while posts are still queued or
                // running.
                thread.setDaemon(true);
                return thread;
            }
        });
        // a client is built per upload, so its idle threads end on their own
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Synchronous post to an endpoint that already names its project.
     */
    public PostLogResult postLog(LogGroup group, String logStore) throws LogException {
        // A null project makes url() return the endpoint as given, so the resource path is
        // appended to it directly.
        return post(null, logStore, group);
    }

    /**
     * Runs post() on the pool; the callback, if given, is invoked on that worker thread with the
     * original request object.
     */
    public void asyncPostLog(final PostLogRequest request,
                             final CompletedCallback<PostLogRequest, PostLogResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PostLogResult result;
                try {
                    result = post(request.project, request.logStoreName, request.logGroup);
                } catch (LogException ex) {
                    if (callback != null) {
                        callback.onFailure(request, ex);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
            }
        });
    }

    private PostLogResult post(String project, String logStore, LogGroup group) throws LogException {
        byte[] raw;
        try {
            // Any failure while building the JSON, such as a JSONException from a log value, is
            // wrapped as a ClientError before anything is sent.
            raw = group.toJson().getBytes(UTF8);
        } catch (Exception ex) {
            throw new LogException("ClientError", "can't build log group: " + ex.getMessage(), ex);
        }
        byte[] body = deflate(raw);
        String resource = "/logstores/" + logStore + "/shards/lb";

        // A TreeMap keeps these headers sorted by name, and the signing loop depends on that
        // order, so x-acs-security-token is listed before the x-log-* entries.
        Map<String, String> headers = new TreeMap<>();
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-signaturemethod", "hmac-sha1");
        headers.put("x-log-compresstype", "deflate");
        // Carries raw.length, the uncompressed size, while the body actually sent is the deflated
        // array.
        headers.put("x-log-bodyrawsize", String.valueOf(raw.length));
        // A null or empty token leaves the header out of both the request and the signed string.
        if (credentials.securityToken != null && credentials.securityToken.length() > 0) {
            headers.put("x-acs-security-token", credentials.securityToken);
        }
        // Content-MD5 is the uppercase hex digest of the compressed body, not of the raw JSON.
        String md5 = md5Hex(body);
        // A new formatter is made per call because SimpleDateFormat is not thread-safe and posts
        // run on several pool threads; Locale.US and GMT give the English RFC 1123 form.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        // Canonical string: method, MD5, content type, date, then each sorted header as
        // name:value, then the resource, joined by newlines, so it ends with
        // x-log-signaturemethod:hmac-sha1, a newline, and /logstores/{store}/shards/lb.
        StringBuilder sign = new StringBuilder("POST\n").append(md5).append("\napplication/json\n").append(date).append('\n');
        for (Map.Entry<String, String> h : headers.entrySet()) {
            sign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        sign.append(resource);

        // The date and signature are computed once, before the loop, so every retry sends the same
        // Date and Authorization values.
        String url = url(project) + resource;
        int attempt = 0;
        while (true) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(config.connectionTimeout);
                conn.setReadTimeout(config.socketTimeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Content-MD5", md5);
                conn.setRequestProperty("Date", date);
                // The same map that fed the signature sets these headers, so the signed and sent
                // values match.
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                // The header takes the form LOG accessKeyId:signature, where the signature is the
                // Base64 HMAC-SHA1 of the canonical string keyed by the secret.
                conn.setRequestProperty("Authorization", "LOG " + credentials.accessKeyId + ":" + hmacSha1(credentials.accessKeySecret, sign.toString()));
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                // Only 200 counts as success; any other status throws a LogException, which is not
                // an IOException and so leaves the loop without a retry.
                int code = conn.getResponseCode();
                if (code == 200) {
                    // The request id comes from the x-log-requestid response header and is null
                    // when the server does not send it.
                    return new PostLogResult(conn.getHeaderField("x-log-requestid"));
                }
                String error = read(conn.getErrorStream());
                String errorCode = "HttpError" + code;
                String message = error;
                // A JSON error body supplies errorCode and errorMessage; otherwise the code stays,
                // for example, HttpError403 and the message is the raw body text.
                try {
                    org.json.JSONObject json = new org.json.JSONObject(error);
                    errorCode = json.optString("errorCode", errorCode);
                    message = json.optString("errorMessage", error);
                } catch (Exception ignored) {
                    // plain text answer
                }
                throw new LogException(errorCode, message, null);
            } catch (IOException ex) {
                // attempt counts failed tries: with maxErrorRetry 2 the checks see 0, 1 and then
                // 2, so the third IOException is thrown as a ClientError.
                if (attempt++ >= config.maxErrorRetry) {
                    throw new LogException("ClientError", ex.getMessage(), ex);
                }
            } finally {
                if (conn != null) {
                    // Runs after every attempt, including the one that returns or throws.
                    conn.disconnect();
                }
            }
        }
    }

    private String url(String project) {
        String base = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (project == null || project.length() == 0) {
            return base;
        }
        int start = base.indexOf("://") + 3;
        String rest = base.substring(start);
        String host = rest.split("[:/]")[0];
        if (host.equals("localhost") || host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            return base + "/" + project;
        }
        return base.substring(0, start) + project + "." + rest;
    }

    /**
     * Produces zlib-format output, the Deflater default, in 4 KB steps until finished; end() frees
     * the native compressor state.
     */
    private static byte[] deflate(byte[] raw) {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /**
     * Returns 32 uppercase hex characters; a failure to obtain MD5 becomes an unchecked
     * IllegalStateException.
     */
    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Base64 without line wrapping, so the signature fits on one header line.
     */
    private static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream, which getErrorStream can
     * return, gives an empty string.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), UTF8);
    }
}
