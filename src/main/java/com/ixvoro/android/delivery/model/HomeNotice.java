package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 通知提醒实体类
 */

public class HomeNotice {
    /**
     * 版本号
     * */
    @JsonProperty
    public int version;
    /**
     * 模式
     * 0：立刻显示
     * 1：根据时间间隔显示，前提是对应的版本号一致
     */
    @JsonProperty
    public int mode;
    /**
     * 间隔时间
     */
    @JsonProperty
    public int interval;
    /**
     * 图片链接
     */
    @JsonProperty("imgsrc")
    public String imgSrc;
    /**
     * 按钮图片链接
     */
    @JsonProperty("btnimgsrc")
    public String btnImgSrc;
    /**
     * 按钮是否可见,当false时，只显示图片
     */
    @JsonProperty("btnvisible")
    public boolean btnVisible;
    /**
     * 按钮跳转链接
     */
    @JsonProperty("btnlink")
    public String btnLink;
    /**
     * 按钮跳转是否携带token
     * */
    @JsonProperty("needtoken")
    public boolean needToken;


}
