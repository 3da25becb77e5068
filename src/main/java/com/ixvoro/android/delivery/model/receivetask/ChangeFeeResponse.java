/*
 * Jackson-mapped reply giving an order's new fee, read from key "orderfee", and that order's id.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangeFeeResponse {
    @JsonProperty("orderfee")
    public double fee;

    @JsonProperty("orderid")
    public String orderId;


}
