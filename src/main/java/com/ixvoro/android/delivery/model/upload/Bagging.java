/*
 * Holds one bagging scan for upload. Jackson serializes it under the lowercase keys in its
 * annotations, and the UploadModel overrides report it to common upload code as type BAGGING.
 */
package com.ixvoro.android.delivery.model.upload;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * 集包
 */
public class Bagging extends UploadModel {
    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("destinationsite")
    public String destinationSite;

    @JsonProperty("weight")
    public String weight;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonProperty("bagnumber")
    public String bagNumber;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    /**
     * Starts at 1 rather than the 0 that Arrive, Dispatch, Receive and Send get, so an unset count
     * still reports one item.
     */
    @JsonProperty("itemcount")
    public int itemCount = 1;// 包裹件数 Int

    /**
     * Every record starts with datatype 1; nothing in this class changes it.
     */
    @JsonProperty("datatype")
    public int dataType = 1; // 数据类型

    @Override
    public Type getType() {
        return Type.BAGGING;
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

    @JsonIgnore
    public String destinationName;
}
