/*
 * Mutable holder for one server check: the name, URL, a state string named by the constants, the
 * time used, details and the check type.
 */
package com.ixvoro.android.delivery.model;

public class ServerInfo {
    /**
     * Null marks a check still in progress, so test the state with a null check rather than
     * equals.
     */
    public static final String STATE_NULL = null; //检测中
    public static final String STATE_NO_RESPONSE = "无响应";
    public static final String STATE_PASSED = "正常";
    public static final String STATE_FAILED = "异常";
    public static final String STATE_FAST = "快";
    public static final String STATE_MEDIUM = "中";
    public static final String STATE_SLOW = "慢";

    public String serverName;
    public String serverUrl;
    public String serverState;

    public String useTime;
    public String details;

    public String checkType;
}
