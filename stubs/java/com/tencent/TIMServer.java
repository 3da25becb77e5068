/*
 * No public SDK class matches this one: it carries every request of these stubs to the local
 * server over HTTP, sends the logged-in user and signature as headers, runs the work on a daemon
 * pool and posts results or error codes to the main thread.
 */
package com.tencent;

/* Stand-in for the Tencent IM SDK (not served by any registry): a working in-process replacement backed by the local server. */
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** HTTP to the IM side of the local server; work runs on a pool and answers come back on the main thread. */
class TIMServer {

    interface Call<T> {
        T run() throws Exception;
    }

    static class Failure extends Exception {
        final int code;

        Failure(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static volatile String base;
    static volatile String user;
    static volatile String sig;

    static final ExecutorService IO = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tim-io");
            t.setDaemon(true);
            return t;
        }
    });

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void call(final TIMValueCallBack<T> cb, final Call<T> call) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = call.run();
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any exception that is not a Failure, such as a dropped connection, is
                    // reported with the fixed code 6200.
                    final int code = e instanceof Failure ? ((Failure) e).code : 6200;
                    main(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onError(code, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    static String absolute(String url) {
        return url.startsWith("http") ? url : base + url;
    }

    static byte[] download(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(absolute(url)).openConnection();
        try {
            if (c.getResponseCode() != 200) {
                throw new IOException("HTTP " + c.getResponseCode());
            }
            return read(c.getInputStream());
        } finally {
            c.disconnect();
        }
    }

    static Object request(String path, byte[] body, String contentType) throws Exception {
        if (base == null || user == null) {
            throw new Failure(6014, "未登录");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setRequestProperty("X-IM-User", user);
        c.setRequestProperty("X-IM-Sig", sig);
        try {
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", contentType);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = c.getResponseCode();
            String text = new String(read(status < 400 ? c.getInputStream() : c.getErrorStream()), "UTF-8").trim();
            Object json = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            if (json instanceof JSONObject && ((JSONObject) json).optInt("code") != 0) {
                throw new Failure(((JSONObject) json).optInt("code"), ((JSONObject) json).optString("desc"));
            }
            return json;
        } finally {
            c.disconnect();
        }
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        return (JSONObject) request(path, body.toString().getBytes("UTF-8"), "application/json");
    }

    static JSONArray get(String path) throws Exception {
        return (JSONArray) request(path, null, null);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        if (in != null) {
            in.close();
        }
        return out.toByteArray();
    }

    static JSONObject toJson(TIMElem e) throws Exception {
        JSONObject o = new JSONObject();
        o.put("type", e.getType().name());
        if (e instanceof TIMTextElem) {
            o.put("text", ((TIMTextElem) e).getText());
        } else if (e instanceof TIMCustomElem) {
            o.put("data", Base64.encodeToString(((TIMCustomElem) e).getData(), Base64.NO_WRAP));
        } else if (e instanceof TIMLocationElem) {
            TIMLocationElem l = (TIMLocationElem) e;
            o.put("desc", l.getDesc());
            o.put("lat", l.getLatitude());
            o.put("lng", l.getLongitude());
        } else if (e instanceof TIMImageElem) {
            TIMImage image = ((TIMImageElem) e).getImageList().get(0);
            o.put("uuid", image.getUuid());
            o.put("url", image.getUrl().substring(base.length()));
        }
        return o;
    }

    static TIMElem fromJson(JSONObject o) {
        String type = o.optString("type");
        if ("Text".equals(type)) {
            TIMTextElem e = new TIMTextElem();
            e.setText(o.optString("text"));
            return e;
        } else if ("Custom".equals(type)) {
            TIMCustomElem e = new TIMCustomElem();
            e.setData(Base64.decode(o.optString("data"), Base64.NO_WRAP));
            return e;
        } else if ("Location".equals(type)) {
            TIMLocationElem e = new TIMLocationElem();
            e.setDesc(o.optString("desc"));
            e.setLatitude(o.optDouble("lat"));
            e.setLongitude(o.optDouble("lng"));
            return e;
        } else if ("Image".equals(type)) {
            TIMImageElem e = new TIMImageElem();
            addImages(e, o.optString("uuid"), absolute(o.optString("url")));
            return e;
        }
        return null;
    }

    static void addImages(TIMImageElem e, String uuid, String url) {
        e.getImageList().clear();
        for (TIMImageType t : TIMImageType.values()) {
            e.getImageList().add(new TIMImage(t, uuid, url));
        }
    }
}
