/*
 * Jackson-mapped request carrying a bill number and a pickup appointment window, with both ends of
 * the window sent as plain strings rather than parsed times.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BillAppointRequest {
    @JsonProperty("billcode")
    public String billCode;//运单号

    @JsonProperty("appointtimestart")
    public String appointTimeStart;//约取开始时间

    @JsonProperty("appointtimeend")
    public String appointTimeEnd;//约取结束时间
}
