/*
 * Jackson-mapped request confirming collection of an order by order id and bill code, with the
 * actual pickup time as a Joda DateTime.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class ComfirmCollectRequest {
    @JsonProperty("orderid")
    public String orderId;//订单号

    @JsonProperty("billcode")
    public String billCode;//运单号

    @JsonProperty("operatetime")
    public DateTime operateTime;//实际揽件时间

}
