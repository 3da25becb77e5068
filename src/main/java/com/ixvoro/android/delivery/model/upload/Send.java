/*
 * Models one send scan for upload, including vehicle, dispatch class and next site, serialized by
 * Jackson under the lowercase keys in its annotations. Shared upload code reaches it through the
 * UploadModel overrides, which expose the CID, bill code and scan time and report the type SEND.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.Location;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * 发件
 */
public class Send extends UploadModel {

    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("weight")
    public String weight;

    @JsonProperty("vehicleno")
    public String vehicleNo;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonProperty("dispatchclass")
    public String dispatchClass;

    @JsonProperty("nextsite")
    public String nextSite;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    @JsonProperty("itemcount")
    public int itemCount;

    /**
     * Preset to 1 like the other scan records; itemCount has no initializer and so starts at 0.
     */
    @JsonProperty("datatype")
    public int dataType = 1;

    @JsonProperty("celltower")
    public CellTower cellTower;

    @JsonProperty("location")
    public Location location;

    @JsonIgnore
    public String nextSiteName;

    @Override
    public Type getType() {
        return Type.SEND;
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
