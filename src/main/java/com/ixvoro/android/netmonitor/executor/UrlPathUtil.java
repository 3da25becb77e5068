package com.ixvoro.android.netmonitor.executor;

public class UrlPathUtil {

    /**
     * The path of url after its host (and port), without query or fragment:
     * "http://a.com:8080/api/x?y=1" with host "a.com" gives "/api/x".
     */
    public static String getPath(String url, String host) {
        if (url == null || host == null || url.indexOf(host) < 0) {
            return "";
        }
        String rest = url.substring(url.indexOf(host) + host.length()).split("[?#]", 2)[0];
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash);
    }
}
