package com.ixvoro.android.netmonitor.model;

/**
 * Aggregates of the records of one URL; successRate is a percentage.
 */
public class NetMonitorStat {
    public long maxCostTime, minCostTime, aveCostTime;
    public long maxRequestLength, minRequestLength, aveRequestLength;
    public long maxResponseLength, minResponseLength, aveResponseLength;
    public long size;
    public long successRate;
    public String host;
    public String path;
}
