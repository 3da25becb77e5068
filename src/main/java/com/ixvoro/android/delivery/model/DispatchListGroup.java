/*
 * Groups a bill code and address under a group name, each mapped by Jackson from a lowercase key.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DispatchListGroup {

    @JsonProperty("groupname")
    public String groupName;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("address")
    public String address;
}
