/*
 * Receiver contact details of a dispatch task read from JSON. groupName, userCode and dateTime are
 * ignored by Jackson, so they stay null after parsing and must be set in code.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class DispatchSensitiveTask {
    public Long CID;
    @JsonProperty("billcode")
    public String billCode;
    @JsonProperty("acceptman")
    public String acceptMan;
    @JsonProperty("acceptphone")
    public String acceptPhone;
    @JsonProperty("acceptmobile")
    public String acceptMobile;
    @JsonProperty("address")
    public String address;


    @JsonIgnore
    public String groupName;
    @JsonIgnore
    public String userCode;

    @JsonIgnore
    public DateTime dateTime;

}
