/*
 * Holds one sign scan for upload: signer, sign state, sub-state code, remark, images and
 * positioning data, serialized by Jackson under lowercase keys. Through WithImage it exposes
 * imagePath to image-aware code. Its UploadModel overrides supply the CID, bill code, scan time
 * and SIGN type.
 */
package com.ixvoro.android.delivery.model.upload;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.ImgInfo;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 签收
 */
public class Sign extends UploadModel implements UploadModel.WithImage {

    @JsonProperty("cid")
    public long CID;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("imagepath")
    public String imagePath;

    @JsonProperty("signman")
    public String signMan;

    @JsonProperty("signstate")
    public int signState;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonProperty("remark")
    public String remark;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    @JsonProperty("datatype")
    public int dataType = 1;

    @JsonProperty("substatecode")
    public String subStateCode;

    @JsonProperty("signcelltower")
    public CellTower cellTower;

    @JsonProperty("imginfolist")
    public List<ImgInfo> imgInfoList;

    @JsonProperty("signlocation")
    public Location location;


    /**
     * Public and unannotated, so Jackson's default field detection writes it as subStateName next
     * to the substatecode value.
     */
    public String subStateName;

    /**
     * Declares a second viewData that hides the inherited UploadModel field. Code holding a Sign
     * reference reads this one, while code holding an UploadModel reads the parent's, so the two
     * can differ.
     */
    @JsonIgnore
    public ViewData viewData;

    @Override
    public Type getType() {
        return Type.SIGN;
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
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public DateTime getScanTime() {
        return scanTime;
    }
}
