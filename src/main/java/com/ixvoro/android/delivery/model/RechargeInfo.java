/*
 * One recharge entry in a list: order id, deal type, status, the amount as a double and the time
 * as a Joda DateTime.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class RechargeInfo {
    @JsonProperty("orderid")
    public String orderId;
    //充值类型
    @JsonProperty("dealtype")
    public String dealType;
    //状态
    @JsonProperty("rechargestatus")
    public String rechargeState;
    //充值金额
    @JsonProperty("rechargeamount")
    public double rechargeAmount;
    //充值时间
    @JsonProperty("rechargetime")
    public DateTime rechargeTime;
}
