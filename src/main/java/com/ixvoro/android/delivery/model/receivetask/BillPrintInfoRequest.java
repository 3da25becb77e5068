/*
 * Jackson-mapped request naming a bill by bill code, order id and stamp code, with the operation
 * time as a Joda DateTime.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class BillPrintInfoRequest {
    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("orderid")
    public String orderId;

    @JsonProperty("stampcode")
    public String stampCode;

    @JsonProperty("operatetime")
    public DateTime operateTime;
}
