/*
 * Receiver details for one bill code, read from JSON: mobile, name, phone and address.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiverInfo {
    @JsonProperty("billcode")
    public String billCode;
    @JsonProperty("receivermobile")
    public String receiverMobile;
    @JsonProperty("receivername")
    public String receiverName;
    @JsonProperty("receiverphone")
    public String receiverPhone;
    @JsonProperty("address")
    public String address;
}
