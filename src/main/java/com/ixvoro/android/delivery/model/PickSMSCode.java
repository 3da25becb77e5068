package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON reply to an SMS code request: a boxed success flag, an error message and a logistic id.
 */
public class PickSMSCode {
    @JsonProperty("errormsg")
    public String errorMsg;
    @JsonProperty("issuccess")
    public Boolean isSuccess;
    @JsonProperty("logisticid")
    public String logisticId;
}
