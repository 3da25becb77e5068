/*
 * Jackson-mapped reply to a failed pickup: the order's postage fee, which is 0.0 when absent, a
 * success flag and an error message.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PickFailedResponse {
    @JsonProperty("postfee")
    public double postFee;

    @JsonProperty("orderid")
    public String orderId;

    @JsonProperty("success")
    public boolean isSuccess;

    @JsonProperty("errormessage")
    public String errorMsg;
}
