/*
 * JSON request to recharge a site: the amount, the deal type, a service charge as a string, the
 * site code and the requesting user code.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SiteRechargeRequest {
    //充值金额
    @JsonProperty("rechargeamount")
    public double rechargeAmount;
    //充值类型
    @JsonProperty("dealtype")
    public String dealType;
    @JsonProperty("servicecharge")
    public String serviceCharge;
    //机构编码
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("usercode")
    public String userCode;
}
