/*
 * Maps the WeChat binding query reply, renaming the server's lowercase keys onto these fields.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 获取微信绑定信息
 */
public class BindWeiXin {

    /**
     * Boxed Integer, so an absent status stays null rather than 0.
     */
    @JsonProperty("weixinbindaccountstatus")
    public Integer AccountStatus;      //认证状态

    @JsonProperty("weixinusername")
    public String WeixinUserName;

    @JsonProperty("weixinopenid")
    public String WeiXinOpenId;

    @JsonProperty("weixinbindaccountstatusdescription")
    public String AccountStatusDes;//认证状态描述
}
