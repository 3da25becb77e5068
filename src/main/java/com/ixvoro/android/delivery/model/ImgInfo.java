/*
 * Per-image metadata in ImgUploadRequest's list: file name, creation time, compression flag and
 * cid. isImgCompressed is a boxed Boolean preset to false, so it stays false unless JSON or code
 * sets it.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class ImgInfo {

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
     * 图片是否经过压缩
     */
    @JsonProperty("isimgcompressed")
    public Boolean isImgCompressed = false;

    /**
     * 获取10位时间戳
     */
    @JsonProperty("cid")
    public Long CID;
}
