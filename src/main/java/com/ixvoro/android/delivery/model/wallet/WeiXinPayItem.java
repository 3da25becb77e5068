/*
 * One order line in a WeChat payment request, with each field tied to the server's key through
 * @JsonProperty.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 微信支付   订单信息
 */
public class WeiXinPayItem {
    @JsonProperty("id")
    public String Id;

    @JsonProperty("type")
    public String Type;

    @JsonProperty("price")
    public Double Price;//价格

    /**
     * Defaults to 1, so an item built without setting the count is sent as a single unit.
     */
    @JsonProperty("count")
    public int Count=1;

    @JsonProperty("name")
    public String Name;

    @JsonProperty("descrpition")
    public String Descrpition;//描述
}
