/*
 * WeChat payment reply: the order number, its price and the payment URL, mapped from lowercase
 * JSON keys.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 微信支付   返回信息
 */
public class WeiXinPay {
    @JsonProperty("orderid")
    public String OrderId;//订单号

    @JsonProperty("price")
    public Double Price;//价格

    @JsonProperty("payurl")
    public String PayUrl;//支付Url
}
