package com.ixvoro.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to (delivery API, discovery API, GPS upload, log STS
 * and SLS, BitHive STS and OSS, app update): a small working replacement on a free loopback
 * port, with in-memory state seeded from the JSON files in stubs/server/data. Each API adds its
 * routes in {@link #LocalServer()}.
 */
public class LocalServer {

    public interface Handler {
        void handle(Exchange ex) throws IOException;
    }

    public static final ObjectMapper JSON = new ObjectMapper();

    private static LocalServer instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    /** The running server of this JVM, started on first use. */
    public static synchronized LocalServer start() {
        if (instance == null) {
            instance = new LocalServer();
        }
        return instance;
    }

    private LocalServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::dispatch);
        server.start();
        LogApi.register(this);
        BitHiveApi.register(this);
        DeliveryApi.register(this);
        DiscoveryApi.register(this);
        GeoApi.register(this);
    }

    /** {@code http://127.0.0.1:<port>/} */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Requests whose path starts with {@code prefix} (e.g. "/api/") go to the handler; the longest prefix wins. */
    public synchronized void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    private void dispatch(HttpExchange http) throws IOException {
        String path = http.getRequestURI().getPath();
        Handler handler = null;
        int best = -1;
        synchronized (this) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > best) {
                    best = e.getKey().length();
                    handler = e.getValue();
                }
            }
        }
        Exchange ex = new Exchange(http);
        try {
            if (handler == null) {
                ex.respond(404, "no route for " + path);
            } else {
                handler.handle(ex);
            }
        } catch (RuntimeException e) {
            ex.respond(500, String.valueOf(e));
        } finally {
            http.close();
        }
    }

    /** Seed data of one API: stubs/server/data/{name}.json from the class path. */
    public static JsonNode data(String name) {
        try (InputStream in = LocalServer.class.getResourceAsStream("/" + name + ".json")) {
            return in == null ? JSON.createObjectNode() : JSON.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request and its answer. */
    public static class Exchange {
        public final HttpExchange http;
        private byte[] body;

        Exchange(HttpExchange http) {
            this.http = http;
        }

        public String method() {
            return http.getRequestMethod();
        }

        public String path() {
            return http.getRequestURI().getPath();
        }

        public String header(String name) {
            return http.getRequestHeaders().getFirst(name);
        }

        public synchronized byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                InputStream in = http.getRequestBody();
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            return body;
        }

        public JsonNode json() throws IOException {
            byte[] b = body();
            return b.length == 0 ? JSON.createObjectNode() : JSON.readTree(b);
        }

        /** Query string and url-encoded form fields. */
        public Map<String, String> params() throws IOException {
            Map<String, String> map = new LinkedHashMap<>();
            parse(http.getRequestURI().getRawQuery(), map);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body(), StandardCharsets.UTF_8), map);
            }
            return map;
        }

        private static void parse(String s, Map<String, String> map) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        public void respond(int code, Object answer) throws IOException {
            byte[] bytes;
            if (answer instanceof byte[]) {
                bytes = (byte[]) answer;
            } else if (answer instanceof String) {
                bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
                http.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            } else {
                bytes = JSON.writeValueAsBytes(answer);
                http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            http.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = http.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }
}
