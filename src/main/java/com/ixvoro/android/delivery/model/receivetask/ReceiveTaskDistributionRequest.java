package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveTaskDistributionRequest {
    public String orderId;

    @JsonProperty("redispatchreason")
    public String changeReason;
}
