/*
 * Plain data holder for the device, system, app, user and site fields sent on registration.
 * Longitude and latitude are boxed Double values, so they may be null.
 */
package com.ixvoro.android.discovery.model;

/**
 * 注册设备时上报的设备与用户信息
 */
public class DiscoveryDeviceInfo {
    public String userCode;
    public String userName;
    public String userId;
    public String siteCode;
    public String siteName;
    public String systemType;
    public String systemVersion;
    public String appVersion;
    public String deviceFinger;
    public String deviceModel;
    public String brand;
    public String deviceID;
    public String IMEI;
    public String IMSI;
    public String phoneNumber;
    public String radio;
    public Double longitude;
    public Double latitude;
}
