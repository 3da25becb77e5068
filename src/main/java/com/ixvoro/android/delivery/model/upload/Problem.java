/*
 * Records one problem-parcel report for upload, with its type, cause, remark and attached images.
 * It implements WithImage, so code handling any record type can read imagePath through
 * getImagePath without knowing the concrete class. Jackson serializes the annotated fields under
 * lowercase keys, and the UploadModel overrides supply the CID, bill code, scan time and PROBLEM
 * type.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.ImgInfo;
import com.ixvoro.android.delivery.model.Location;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 问题件
 */
public class Problem extends UploadModel implements UploadModel.WithImage {

    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("imagepath")
    public String imagePath;

    @JsonProperty("problemtype")
    public String problemType;

    @JsonProperty("problemcause")
    public String problemCause;

    @JsonProperty("remark")
    public String remark;

    public String problemName;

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

    @JsonProperty("problemcelltower")
    public CellTower cellTower;

    @JsonProperty("problemlocation")
    public Location location;

    @JsonProperty("imginfolist")
    public List<ImgInfo> imgInfoList;


    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public Type getType() {
        return Type.PROBLEM;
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
