/*
 * Jackson-mapped request to redispatch an order; changeReason is sent under the key
 * "redispatchreason".
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveTaskDistributionRequest {
    @JsonProperty("orderid")
    public String orderId;

    @JsonProperty("redispatchreason")
    public String changeReason;
}
