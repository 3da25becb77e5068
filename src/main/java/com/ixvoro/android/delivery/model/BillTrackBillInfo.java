/*
 * Sender and receiver names, mobiles, phones and addresses for one bill, each string read from its
 * lowercase key; BillTrackComplex holds a list of these.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BillTrackBillInfo {
    @JsonProperty("sendman")
    public String sendMan;

    @JsonProperty("sendmanmobile")
    public String sendManMobile;

    @JsonProperty("sendmanphone")
    public String sendManPhone;

    @JsonProperty("sendmanaddress")
    public String sendManAddress;

    @JsonProperty("acceptman")
    public String acceptMan;

    @JsonProperty("acceptmanmobile")
    public String acceptManMobile;

    @JsonProperty("acceptmanphone")
    public String acceptManPhone;

    @JsonProperty("acceptmanaddress")
    public String acceptManAddress;
}
