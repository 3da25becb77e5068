package com.ixvoro.android.netmonitor.model;

import java.io.Serializable;

/**
 * One recorded HTTP call. Times are epoch milliseconds, lengths bytes (-1 when unknown).
 */
public class NetMonitorModel implements Serializable {
    public int status;
    public int uploadstatus;
    public long requestTime;
    public long responseTime;
    public long costTime;
    public long requestLength;
    public long responseLength;
    public String protocol;
    public String method;
    public String sequence;
    public String host;
    public String url;
    public String path;
    public String serverIp;
    public String clientIp;
}
