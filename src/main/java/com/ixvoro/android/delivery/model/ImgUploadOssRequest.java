/*
 * Single-image upload record carrying bill, scan type, uploading site and user, plus the image's
 * name, time, compression flag and cid. Unlike ImgUploadRequest, cid is serialized here as a
 * primitive long, so an unset value is written as 0; isImgCompressed likewise defaults to false.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class ImgUploadOssRequest {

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
    @JsonProperty("cid")
    public long CID;

    /**
     * 文件名
     */
    @JsonProperty("imgname")
    public String imgName;

    /**
     * 创建时间
     */
    @JsonProperty("createdtime")
    public DateTime createdTime;

    /**
     * 图片是否压缩(仅面单/签单图压缩，其他均不压缩)
     */
    @JsonProperty("isimgcompressed")
    public boolean isImgCompressed;
}
