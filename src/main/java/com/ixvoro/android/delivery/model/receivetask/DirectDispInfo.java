/*
 * Jackson-mapped entry telling whether one order and bill go out by direct dispatch; these entries
 * arrive in DirectDispResponse.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DirectDispInfo {
    @JsonProperty("isdirectdisp")
    public boolean isDirectDisp;
    @JsonProperty("orderid")
    public String orderId;
    @JsonProperty("billcode")
    public String billcode;
}
