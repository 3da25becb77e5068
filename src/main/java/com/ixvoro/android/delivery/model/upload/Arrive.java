/*
 * Carries one arrival scan record for upload. Jackson writes each annotated public field under its
 * lowercase key, while the @JsonIgnore field stays on the device. The UploadModel overrides give
 * shared upload code the CID, bill code and scan time, and getType tags the record as ARRIVE.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.Location;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * 到件
 */
public class Arrive extends UploadModel {

    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("goodsweight")
    public String weight;

    @JsonProperty("vehicleno")
    public String vehicleNo;

    @JsonProperty("destinationsite")
    public String destinationSite;

    @JsonProperty("presite")
    public String preSite;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    @JsonProperty("itemcount")
    public int itemCount;

    /**
     * Starts at 1 unless a caller overrides it; itemCount, by contrast, has no initializer and
     * starts at 0.
     */
    @JsonProperty("datatype")
    public int dataType = 1;

    /**
     * Arrival records use the prefixed keys arrivecelltower and arrivelocation, unlike the plain
     * celltower and location keys of Send and Receive.
     */
    @JsonProperty("arrivecelltower")
    public CellTower cellTower;

    @JsonIgnore
    public String preSiteName;

    @JsonProperty("arrivelocation")
    public Location location;

    @Override
    public Type getType() {
        return Type.ARRIVE;
    }

    @Override
    public void setCID(long CID) {
        this.CID = CID;
    }

    @Override
    public long getCID() {
        return CID;
    }

    @Override
    public String getBillCode() {
        return billCode;
    }

    @Override
    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    @Override
    public DateTime getScanTime() {
        return scanTime;
    }
}
