/*
 * Records timing, size, address and status data for each OkHttp call after it completes, and
 * leaves the response unchanged. intercept lets the call proceed first, then builds a
 * NetMonitorModel from the response and its request. It uses the configured include or exclude
 * substring lists to decide whether to store the record, and storing goes through saveRecord onto
 * the shared executor. Every record that is built is then reported to the static RecordCallback,
 * together with a flag that says whether it was stored.
 */
package com.ixvoro.android.netmonitor.interceptor;

import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.netmonitor.db.NetMonitorDao;
import com.ixvoro.android.netmonitor.executor.NetMonitorExecutor;
import com.ixvoro.android.netmonitor.executor.UrlPathUtil;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetMonitorInterceptor implements Interceptor {

    /**
     * Each list starts empty, but the constructor replaces it with the config's own list object,
     * so later changes to those lists change filtering.
     */
    List<String> includeUrls = new ArrayList<String>();

    List<String> includeHosts = new ArrayList<String>();

    List<String> includeMethods = new ArrayList<String>();

    List<String> includeStatus = new ArrayList<String>();

    List<String> excludeUrls = new ArrayList<String>();

    List<String> excludeHosts = new ArrayList<String>();

    List<String> excludeMethods = new ArrayList<String>();

    List<String> excludeStatus = new ArrayList<String>();

    /**
     * Static, so calling setListener on any instance replaces the callback for every interceptor
     * in the process.
     */
    public static RecordCallback listener;

    public void setListener(RecordCallback listener) {
        NetMonitorInterceptor.listener = listener;
    }

    public NetMonitorInterceptor() {
        this(new NetMonitorConfig());
    }

    public NetMonitorInterceptor(NetMonitorConfig config) {
        this.includeUrls = config.includeUrls;
        this.includeHosts = config.includeHosts;
        this.includeMethods = config.includeMethods;
        this.includeStatus = config.includeStatus;

        this.excludeUrls = config.excludeUrls;
        this.excludeHosts = config.excludeHosts;
        this.excludeMethods = config.excludeMethods;
        this.excludeStatus = config.excludeStatus;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // The call runs first, and any IOException it throws propagates unchanged; everything
        // below only observes the finished response.
        Response response = chain.proceed(chain.request());

        if (response != null) {

            // Any exception while building or filtering the record is logged, and that record is
            // neither stored nor reported, but the response is still returned. An unresolvable
            // host below is one such exception.
            try {
                NetMonitorModel record = new NetMonitorModel();
                record.status = response.code();
                record.protocol = response.protocol().toString();

                record.requestTime = response.sentRequestAtMillis();
                record.responseTime = response.receivedResponseAtMillis();
                // OkHttp's wall-clock milliseconds: a request sent at 1000 and received at 1250
                // gives 250.
                record.costTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();

                if (response.body() != null) {
                    // OkHttp reports -1 when the body length is not known in advance.
                    record.responseLength = response.body().contentLength();
                }

                if (response.request() != null) {
                    record.method = response.request().method();
                    // Null when the request has no X-Sequence header.
                    record.sequence = response.request().header("X-Sequence");

                    if (response.request().body() != null) {
                        record.requestLength = response.request().body().contentLength();
                    }

                    if (response.request().url() != null) {
                        record.host = response.request().url().host();
                        record.url = response.request().url().url().toExternalForm();
                        record.path = UrlPathUtil.getPath(record.url, record.host);
                        // getByName resolves the host name again on this network thread, so it can
                        // block here or throw.
                        record.serverIp = InetAddress.getByName(response.request().url().host()).getHostAddress();
                        record.clientIp = getLocalIp();
                    }
                }

                // Set to true only when either path stores the record.
                boolean isIntercept = false;
                boolean isAccept;
                // 配置了排除规则
                if ((excludeUrls.size() != 0 || excludeHosts.size() != 0 || excludeStatus.size() != 0 || excludeMethods.size() != 0)) {
                    // 不匹配任何排除规则时才记录
                    isAccept = matchesExclude(record.url, excludeUrls);
                    // Each check returns false on a substring hit, so &= leaves isAccept true only
                    // when no non-empty exclude list matches. For example, excludeHosts
                    // ["analytics"] rejects the host "api.analytics.com".
                    isAccept &= matchesExclude(record.host, excludeHosts);
                    // Status is compared as text, so an entry "5" excludes 500 and also 205.
                    isAccept &= matchesExclude(record.status + "", excludeStatus);
                    isAccept &= matchesExclude(record.method, excludeMethods);
                    if (isAccept) {
                        saveRecord(record);
                        isIntercept = true;
                    }
                } else {
                    // 每个包含列表都为空或有匹配项时才记录
                    isAccept = matchesInclude(record.url, includeUrls);
                    isAccept &= matchesInclude(record.host, includeHosts);
                    // Substring matching applies here too: includeStatus ["20"] admits 200, 201
                    // and 204.
                    isAccept &= matchesInclude(record.status + "", includeStatus);
                    isAccept &= matchesInclude(record.method, includeMethods);
                    if (isAccept) {
                        saveRecord(record);
                        isIntercept = true;
                    }

                }

                // 记录接收到数据请求后的回调
                if (listener != null) {
                    // Called for every record that was built, stored or not. The flag only means
                    // saveRecord was called; the asynchronous insert may still fail afterwards.
                    listener.onRecord(record, isIntercept);
                }

            } catch (Exception e) {
                Log.e("NetMonitorInterceptor", "intercept process error", e);
            }
        }

        return response;
    }

    /**
     * 是否在包括规则的范围内
     */
    private boolean matchesInclude(String itemString, List<String> items) {
        if (items == null || items.size() == 0) {
            return true;
        }

        // A non-empty include list rejects a null or empty value, such as a record whose method
        // was never set.
        if (TextUtils.isEmpty(itemString)) {
            return false;
        }

        if (items != null && items.size() > 0) {
            for (String s : items) {
                if (itemString.contains(s)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 是否不在排除列表中
     */
    private boolean matchesExclude(String itemString, List<String> items) {
        if (items == null || items.size() == 0) {
            return true;
        }

        // Unlike matchesInclude, an absent value passes here, because nothing in it can match an
        // exclusion.
        if (TextUtils.isEmpty(itemString)) {
            return true;
        }

        if (items != null && items.size() > 0) {

            for (String s : items) {

                if (itemString.contains(s)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 数据持久化
     */
    private void saveRecord(final NetMonitorModel record) {

        // The insert runs on the shared executor, not on the OkHttp thread. Failures are only
        // logged, so the interceptor never learns of them.
        final Runnable task = new Runnable() {

            @Override
            public void run() {
                try {
                    boolean b = NetMonitorDao.getInstance().insert(record);

                    if (!b) {
                        Log.w("NetMonitor::", "插入数据失败");
                    }
                } catch (Exception e) {
                    Log.e("NetMonitor::", "insert netmodel exception", e);
                }
            }
        };

        NetMonitorExecutor.getInstance().execute(task);

    }

    /**
     * 获取本地IP地址
     */
    private String getLocalIp() {

        StringBuilder sb = new StringBuilder();
        try {
            // Collects the site-local, non-loopback, non-link-local addresses of every interface
            // and joins them with no separator. The result is empty when no address qualifies or
            // when enumeration throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress() && ip.isSiteLocalAddress()) {
                        sb.append(ip.getHostAddress().toString());
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("NetMonitor::", ex.toString());
        }
        return sb.toString();
    }

}
