/*
 * Jackson-mapped request naming a courier by id, employee code and site code.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveTaskReadRequest {
    @JsonProperty("logisticid")
    public String logisticId;

    @JsonProperty("employeecode")
    public String employeeCode;

    @JsonProperty("sitecode")
    public String siteCode;
}
