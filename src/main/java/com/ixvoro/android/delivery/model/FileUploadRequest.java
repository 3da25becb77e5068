/*
 * Upload request naming site, employee and business type. The DeviceInfo, Location and CellTower
 * objects are written by Jackson as nested JSON under their own keys.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FileUploadRequest {
    /**
     * 网点标识
     */
    @JsonProperty("sitecode")
    public String siteCode;

    /**
     * 用户名称
     */
    @JsonProperty("employeecode")
    public String userCode;

    @JsonProperty("bussinesstype")
    public String bussinessType;

    @JsonProperty("deviceinfo")
    public DeviceInfo deviceInfo;

    /**
     * Location
     */
    @JsonProperty("location")
    public Location location;

    /**
     * CellTower
     */
    @JsonProperty("celltowerinfo")
    public CellTower cellTower;
}
