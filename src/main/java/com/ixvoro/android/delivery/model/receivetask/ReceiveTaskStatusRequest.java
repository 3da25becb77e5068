/*
 * Jackson-mapped request reporting a task outcome for a courier at a site. Besides the courier's
 * id, site code and employee code, it carries a success flag, an error code and a return pick
 * code.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveTaskStatusRequest {
    @JsonProperty("logisticid")
    public String logisticId;
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("employeecode")
    public String employeeCode;
    @JsonProperty("errorcode")
    public String errorCode;
    @JsonProperty("issuccess")
    public boolean isSuccess;
    @JsonProperty("returnpickcode")
    public String returnPickCode;
}
