/*
 * JSON reply to a recharge request with a boxed success flag, error text, deal type, order id, a
 * pay data string and the recharge status.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect
public class SiteRechargeResponse {
    @JsonProperty("success")
    public Boolean success;
    @JsonProperty("errormessage")
    public String errorMessage;
    @JsonProperty("dealtype")
    public String dealType;
    @JsonProperty("orderid")
    public String orderId;
    @JsonProperty("paydata")
    public String payData;
    //充值状态
    @JsonProperty("rechargestatus")
    public String rechargeStatus;
}
