package com.ixvoro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Date;

/**
 * BitHive stand-in: the STS token server (GET /dbuController/getToken?appId&user&token) gives
 * known apps temporary credentials and a folder "{appId}/{user}", and the OSS endpoint (reached as a
 * custom domain, e.g. http://localhost:port, so PUT /{key}) checks the token and the request
 * signature, which names the bucket, and keeps each object.
 */
public final class BitHiveApi {

    private static final JsonNode SEED = LocalServer.data("bithive");
    /** Lifetime of issued tokens in seconds (seeded from stubs/server/data/bithive.json). */
    public static volatile long tokenSeconds = SEED.path("tokenSeconds").asLong(3600);

    /** security token -> {AccessKeyId, AccessKeySecret, expiry ms} */
    private static final Map<String, String[]> TOKENS = new LinkedHashMap<>();
    /** "bucket/key" -> content */
    private static final Map<String, byte[]> OBJECTS = new LinkedHashMap<>();

    private BitHiveApi() {
    }

    static void register(LocalServer s) {
        s.route("/dbuController/getToken", BitHiveApi::getToken);
        for (JsonNode app : SEED.path("apps")) {
            s.route("/" + app.asText() + "/", BitHiveApi::putObject);
        }
    }

    /** The stored content of an object, or null. */
    public static synchronized byte[] object(String bucket, String key) {
        return OBJECTS.get(bucket + "/" + key);
    }

    public static void getToken(LocalServer.Exchange ex) throws IOException {
        Map<String, String> query = ex.params();
        String appId = query.get("appId");
        String user = query.get("user");
        ObjectNode answer = LocalServer.JSON.createObjectNode();
        boolean known = false;
        for (JsonNode app : SEED.path("apps")) {
            known |= app.asText().equals(appId);
        }
        if (!known || user == null || user.isEmpty()) {
            answer.put("code", 403);
            answer.put("errorMessage", known ? "user is empty" : "unknown appId " + appId);
            ex.respond(200, answer);
            return;
        }
        long expiry = System.currentTimeMillis() + tokenSeconds * 1000;
        String[] cred = {"STS." + LogApi.randomKey(12), LogApi.randomKey(24), String.valueOf(expiry)};
        String token = LogApi.randomKey(32);
        synchronized (BitHiveApi.class) {
            TOKENS.put(token, cred);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        answer.put("code", 200);
        ObjectNode data = answer.putObject("data");
        data.put("AccessKeyId", cred[0]);
        data.put("AccessKeySecret", cred[1]);
        data.put("SecurityToken", token);
        data.put("Expiration", format.format(new Date(expiry)));
        answer.put("fileStoreDir", appId + "/" + user);
        ex.respond(200, answer);
    }

    public static void putObject(LocalServer.Exchange ex) throws IOException {
        String key = ex.path().substring(1);
        // Any method other than PUT is refused with 405 here, while OSS also serves GET, HEAD and
        // DELETE on objects.
        if (!"PUT".equals(ex.method())) {
            error(ex, 405, "MethodNotAllowed", "only PUT of an object is supported");
            return;
        }
        String[] cred;
        synchronized (BitHiveApi.class) {
            cred = TOKENS.get(String.valueOf(ex.header("x-oss-security-token")));
        }
        if (cred == null) {
            error(ex, 403, "InvalidAccessKeyId", "unknown security token");
            return;
        }
        if (Long.parseLong(cred[2]) < System.currentTimeMillis()) {
            error(ex, 403, "SecurityTokenExpired", "security token expired");
            return;
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (String name : ex.http.getRequestHeaders().keySet()) {
            String lower = name.toLowerCase(Locale.US);
            if (lower.startsWith("x-oss-")) {
                ossHeaders.put(lower, ex.header(name));
            }
        }
        // The Date header enters the signature but is never compared with the clock, and
        // Content-MD5 is not checked against the body; OSS rejects requests with a skewed time or
        // a digest that does not match.
        StringBuilder sign = new StringBuilder("PUT\n").append(nonNull(ex.header("Content-MD5"))).append('\n')
                .append(nonNull(ex.header("Content-Type"))).append('\n').append(nonNull(ex.header("Date"))).append('\n');
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
            sign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        String bucket = null;
        // The bucket is whichever seeded name makes the signature match, not the bucket that OSS
        // binds to the requested domain.
        for (JsonNode candidate : SEED.path("buckets")) {
            String resource = "/" + candidate.asText() + "/" + key;
            String expected = "OSS " + cred[0] + ":" + LogApi.hmacSha1(cred[1], sign + resource);
            if (expected.equals(ex.header("Authorization"))) {
                bucket = candidate.asText();
            }
        }
        if (bucket == null) {
            error(ex, 403, "SignatureDoesNotMatch", "signature does not match");
            return;
        }
        byte[] body = ex.body();
        synchronized (BitHiveApi.class) {
            if ("true".equals(ex.header("x-oss-forbid-overwrite")) && OBJECTS.containsKey(bucket + "/" + key)) {
                error(ex, 409, "FileAlreadyExists", "object already exists");
                return;
            }
            OBJECTS.put(bucket + "/" + key, body);
        }
        ex.http.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
        ex.http.getResponseHeaders().set("x-oss-request-id", LogApi.randomKey(12));
        ex.respond(200, new byte[0]);
    }

    public static void error(LocalServer.Exchange ex, int status, String code, String message) throws IOException {
        ex.http.getResponseHeaders().set("Content-Type", "application/xml");
        ex.http.getResponseHeaders().set("x-oss-request-id", LogApi.randomKey(12));
        // RequestId is left empty and HostId is fixed, unlike OSS, which fills both for each
        // request.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId></RequestId><HostId>127.0.0.1</HostId></Error>";
        ex.respond(status, xml.getBytes("UTF-8"));
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
