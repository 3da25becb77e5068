/*
 * Maps the Alipay binding query reply, renaming the server's lowercase keys onto these fields with
 * @JsonProperty.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 获取支付宝绑定信息
 */
public class BindAliPay {

    @JsonProperty("alipaybindaccount")
    @Deprecated
    public String AlipayBindAccount;//绑定的支付宝账号

    /**
     * Boxed Integer, so an absent status stays null rather than 0.
     */
    @JsonProperty("alipaybindaccountstatus")
    public Integer AccountStatus;      //认证状态

    @JsonProperty("alipayusername")
    public String AlipayUserName;

    @JsonProperty("alipaybindaccountstatusdescription")
    public String AccountStatusDes;//认证状态描述
}
