/*
 * Jackson-mapped result of a receive confirmation for one bill. ComfirmReceiveResponse holds a
 * list of these.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ComfirmReceiveInfo {
    @JsonProperty("isreceivesuccess")
    public boolean isReceiveSuccess;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("orderid")
    public String orderId;

    @JsonProperty("resultcode")
    public String resultCode;

    /**
     * The JSON key "resultmsg" lands in errorMsg.
     */
    @JsonProperty("resultmsg")
    public String errorMsg;
}
