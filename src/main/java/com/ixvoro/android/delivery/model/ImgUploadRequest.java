/*
 * Batch image upload naming bill, scan type, uploading site and user, with one ImgInfo per image
 * in imgInfoList. CID is ignored by Jackson here, so it is left out of the JSON; each image's own
 * cid travels inside its ImgInfo.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ImgUploadRequest {

    /**
     * 运单号
     */
    @JsonProperty("billcode")
    public String billCode;

    /**
     * 扫描类型(如：31图，预留)
     */
    @JsonProperty("scantype")
    public String scanType;

    /**
     * 上传网点编号
     */
    @JsonProperty("uploadsitecode")
    public String uploadSiteCode;

    /**
     * 上传人工号
     */
    @JsonProperty("uploadusercode")
    public String uploadUserCode;

    /**
     * 获取10位时间戳
     */
    @JsonIgnore
    public long CID;

    /**
     * ImgInfoDTO生成的List
     */
    @JsonProperty("imginfolist")
    public List<ImgInfo> imgInfoList;
}
