/*
 * Dispatch feed entry; the name key fills type, and createdtime becomes a Joda DateTime. siteCode
 * is kept out of JSON, and CID has no annotation, so Jackson uses its own name.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class DispatchFeed {
    public Long CID;
    @JsonProperty("name")
    public String type;
    @JsonIgnore
    public String siteCode;
    @JsonProperty("createdtime")
    public DateTime createdTime;

    @JsonProperty("billcode")
    public String billCode;
}
