/*
 * Issues random credentials that live only in this JVM's memory and expire after TOKEN_SECONDS.
 * The log store accepts a post only with a known, unexpired token, an uppercase hex MD5 of the
 * body in Content-MD5, and a signature over a resource that leaves out the project. It keeps the
 * lines only for reading back through logs().
 */
package com.ixvoro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.Inflater;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Log service stand-in: the log STS server (POST /sts/delivery/regist, form usercode, sitecode,
 * token) hands out temporary credentials, and the log store (POST
 * /sls/{project}/logstores/{store}/shards/lb) checks the credentials and signature of each post,
 * inflates its JSON body and keeps its log lines.
 */
public final class LogApi {

    /** Lifetime of issued credentials, from stubs/server/data/logsts.json. */
    static final long TOKEN_SECONDS = LocalServer.data("logsts").path("tokenSeconds").asLong(3600);

    private static final SecureRandom RANDOM = new SecureRandom();
    /** security token -> {AccessKeyId, AccessKeySecret, expiry ms} */
    private static final Map<String, String[]> TOKENS = new LinkedHashMap<>();
    /** "project/store" -> log lines, each with __topic__ and __source__ of its group */
    private static final Map<String, List<JsonNode>> LOGS = new LinkedHashMap<>();

    private LogApi() {
    }

    static void register(LocalServer s) {
        s.route("/sts/delivery/regist", LogApi::regist);
        s.route("/sls/", LogApi::postLogs);
    }

    /** Log lines the store holds for one project and store, oldest first. */
    public static synchronized List<JsonNode> logs(String project, String store) {
        List<JsonNode> list = LOGS.get(project + "/" + store);
        return list == null ? new ArrayList<JsonNode>() : new ArrayList<>(list);
    }

    static String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void regist(LocalServer.Exchange ex) throws IOException {
        Map<String, String> form = ex.params();
        ObjectNode answer = LocalServer.JSON.createObjectNode();
        if (!"POST".equals(ex.method()) || empty(form.get("usercode")) || empty(form.get("sitecode"))
                || empty(form.get("token"))) {
            answer.put("code", 400);
            answer.put("message", "usercode, sitecode and token are required");
            ex.respond(200, answer);
            return;
        }
        long expiry = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        String[] cred = {"STS." + randomKey(12), randomKey(24), String.valueOf(expiry)};
        String token = randomKey(32);
        synchronized (LogApi.class) {
            TOKENS.put(token, cred);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ObjectNode data = LocalServer.JSON.createObjectNode();
        data.put("AccessKeyId", cred[0]);
        data.put("AccessKeySecret", cred[1]);
        data.put("SecurityToken", token);
        data.put("Expiration", format.format(new Date(expiry)));
        answer.put("code", 200);
        answer.put("data", LocalServer.JSON.writeValueAsString(data));
        ex.respond(200, answer);
    }

    private static void postLogs(LocalServer.Exchange ex) throws IOException {
        // /sls/{project}/logstores/{store}/shards/lb
        String[] parts = ex.path().split("/");
        if (!"POST".equals(ex.method()) || parts.length != 7 || !"logstores".equals(parts[3])
                || !"shards".equals(parts[5]) || !"lb".equals(parts[6])) {
            error(ex, 404, "InvalidPath", "no log store at " + ex.path());
            return;
        }
        String project = parts[2];
        String store = parts[4];
        String[] cred;
        synchronized (LogApi.class) {
            cred = TOKENS.get(String.valueOf(ex.header("x-acs-security-token")));
        }
        if (cred == null) {
            error(ex, 401, "Unauthorized", "unknown security token");
            return;
        }
        if (Long.parseLong(cred[2]) < System.currentTimeMillis()) {
            error(ex, 401, "SecurityTokenExpired", "security token expired");
            return;
        }
        byte[] body = ex.body();
        String md5 = md5Hex(body);
        if (!md5.equals(ex.header("Content-MD5"))) {
            error(ex, 400, "InvalidContentMD5", "body does not match Content-MD5");
            return;
        }
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : ex.http.getRequestHeaders().keySet()) {
            String key = name.toLowerCase(Locale.US);
            if (key.startsWith("x-log-") || key.startsWith("x-acs-")) {
                signed.put(key, ex.header(name));
            }
        }
        StringBuilder sign = new StringBuilder("POST\n").append(md5).append('\n')
                .append(ex.header("Content-Type")).append('\n').append(ex.header("Date")).append('\n');
        for (Map.Entry<String, String> h : signed.entrySet()) {
            sign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        sign.append("/logstores/").append(store).append("/shards/lb");
        String expected = "LOG " + cred[0] + ":" + hmacSha1(cred[1], sign.toString());
        if (!expected.equals(ex.header("Authorization"))) {
            error(ex, 403, "SignatureNotMatch", "signature does not match");
            return;
        }
        byte[] raw = "deflate".equals(ex.header("x-log-compresstype")) ? inflate(body) : body;
        if (raw == null || !String.valueOf(raw.length).equals(ex.header("x-log-bodyrawsize"))) {
            error(ex, 400, "InvalidBody", "body does not inflate to x-log-bodyrawsize bytes");
            return;
        }
        JsonNode group = LocalServer.JSON.readTree(raw);
        if (!group.path("__logs__").isArray()) {
            error(ex, 400, "InvalidBody", "no __logs__");
            return;
        }
        List<JsonNode> lines = new ArrayList<>();
        for (JsonNode log : group.get("__logs__")) {
            ObjectNode line = log.deepCopy();
            line.put("__topic__", group.path("__topic__").asText());
            line.put("__source__", group.path("__source__").asText());
            lines.add(line);
        }
        synchronized (LogApi.class) {
            List<JsonNode> list = LOGS.get(project + "/" + store);
            if (list == null) {
                list = new ArrayList<>();
                LOGS.put(project + "/" + store, list);
            }
            list.addAll(lines);
        }
        ex.http.getResponseHeaders().set("x-log-requestid", randomKey(12));
        ex.respond(200, new byte[0]);
    }

    private static void error(LocalServer.Exchange ex, int status, String code, String message) throws IOException {
        ObjectNode answer = LocalServer.JSON.createObjectNode();
        answer.put("errorCode", code);
        answer.put("errorMessage", message);
        ex.respond(status, answer);
    }

    private static byte[] inflate(byte[] body) {
        Inflater inflater = new Inflater();
        inflater.setInput(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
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

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
