/*
 * Holds include and exclude lists for filtering monitored calls by URL, host, method and status;
 * each starts as an empty mutable list that callers fill directly through the public fields.
 */
package com.ixvoro.android.netmonitor.interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter lists of NetMonitorInterceptor; values are matched as substrings.
 */
public class NetMonitorConfig {
    public List<String> includeUrls = new ArrayList<String>();
    public List<String> includeHosts = new ArrayList<String>();
    public List<String> includeMethods = new ArrayList<String>();
    public List<String> includeStatus = new ArrayList<String>();
    public List<String> excludeUrls = new ArrayList<String>();
    public List<String> excludeHosts = new ArrayList<String>();
    public List<String> excludeMethods = new ArrayList<String>();
    public List<String> excludeStatus = new ArrayList<String>();
}
