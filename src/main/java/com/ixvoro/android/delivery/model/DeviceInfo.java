/*
 * Device identity block nested in FileUploadRequest: ids, phone number, system type and version,
 * and model under lowercase keys.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceInfo {
    @JsonProperty("deviceid")
    public String deviceID;

    @JsonProperty("sdevicesn")
    public String deviceSN;

    @JsonProperty("phonenumber")
    public String phoneNumber;

    /**
     * Candidate value for systemType; being static, it is not serialized by Jackson.
     */
    public static final String SystemTypeAndroid = "Android";
    @JsonProperty("systemtype")
    public String systemType;

    @JsonProperty("systemversion")
    public String systemVersion;

    @JsonProperty("imei")
    public String imei;

    @JsonProperty("imsi")
    public String imsi;

    @JsonProperty("devicemodel")
    public String deviceModel;
}
