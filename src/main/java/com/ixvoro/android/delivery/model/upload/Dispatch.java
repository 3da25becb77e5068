/*
 * Describes one dispatch scan queued for upload. Jackson emits the annotated fields under their
 * lowercase keys. The overrides let shared upload code read the CID, bill code and scan time and
 * recognise the record as DISPATCH.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.Location;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * 派件
 */
public class Dispatch extends UploadModel {

    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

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
     * Preset to 1 like the other scan records; this class never reassigns it.
     */
    @JsonProperty("datatype")
    public int dataType = 1;

    /**
     * Dispatch sends the plain celltower and location keys, while arrival, problem and sign
     * records prefix these keys.
     */
    @JsonProperty("celltower")
    public CellTower cellTower;

    @JsonProperty("dispatchman")
    public String dispatchMan;

    @JsonProperty("dispatchareacode")
    public String dispatchAreaCode;

    @JsonProperty("location")
    public Location location;

    @Override
    public Type getType() {
        return Type.DISPATCH;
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
