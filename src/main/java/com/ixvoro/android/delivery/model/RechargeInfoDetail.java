/*
 * JSON detail of one recharge: amount, status, amount arrived, recharge number, service charge,
 * order id, time, deal and business types and site code. It also carries a boxed success flag and
 * error text.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class RechargeInfoDetail {

    /**
     * This field is boxed, so it is null when the key is absent rather than false.
     */
    @JsonProperty("success")
    public Boolean success;
    //充值金额
    @JsonProperty("rechargeamount")
    public double rechargeAmount;
    //充值状态
    @JsonProperty("rechargestatus")
    public String rechargeStatus;
    //实际到账
    @JsonProperty("rechargeamountarrival")
    public double rechargeAmountArrival;
    @JsonProperty("rechargeno")
    public String rechargeNO;
    @JsonProperty("errormessage")
    public String errorMessage;
    /**
     * The service charge is held as text, while both amounts are doubles.
     */
    @JsonProperty("servicecharge")
    public String serviceCharge;
    //订单号
    @JsonProperty("orderid")
    public String orderId;
    //充值时间
    @JsonProperty("rechargetime")
    public DateTime rechargeTime;
    //dealtype
    @JsonProperty("dealtype")
    public String dealType;
    //业务类型
    @JsonProperty("businesstype")
    public String businessType;
    @JsonProperty("sitecode")
    public String siteCode;
}
