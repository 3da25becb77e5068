package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON list of recharge entries with a success flag. The error message is read into the field
 * rrorMessage.
 */
public class RechargeSiteResponse {
    @JsonProperty("rechargelist")
    public List<RechargeInfo> rechargeList;
    @JsonProperty("success")
    public boolean success;
    @JsonProperty("errormessage")
    public String rrorMessage;
}
