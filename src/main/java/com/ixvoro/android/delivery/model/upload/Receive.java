/*
 * Captures one receive scan for upload, with weight, count, customer and positioning data
 * serialized by Jackson under lowercase keys. The overrides hand the CID, bill code and scan time
 * to shared upload code and tag the record RECEIVE.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.model.base.Customer;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * 收件
 */
public class Receive extends UploadModel {

    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("itemcount")
    public int itemCount;

    @JsonProperty("weight")
    public String weight;

    /**
     * A boxed Long, so unlike the primitive fields it can stay null, and Jackson then writes it as
     * JSON null instead of 0.
     */
    @JsonProperty("customerid")
    public Long customerId;

    @JsonProperty("receiveman")
    public String receiveMan;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    @JsonProperty("datatype")
    public int dataType = 1;

    @JsonProperty("celltower")
    public CellTower cellTower;

    @JsonProperty("location")
    public Location location;

    /**
     * The customer object is kept locally only; of the customer fields, only customerId goes into
     * the payload.
     */
    @JsonIgnore
    public Customer tabCustomer;

    @Override
    public Type getType() {
        return Type.RECEIVE;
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
