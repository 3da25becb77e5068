package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON request for the receiver details of several bill codes, tagged with a menu code, a menu
 * name and the client MAC address.
 */
public class QueryReceiverInfo {
    @JsonProperty("billcodes")
    public List<String> billCodes;
    @JsonProperty("menucode")
    public String menuCode;
    @JsonProperty("menuname")
    public String menuName;
    @JsonProperty("clientmacaddress")
    public String clientMacAddress;
}
