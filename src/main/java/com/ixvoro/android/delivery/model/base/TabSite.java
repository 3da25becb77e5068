/*
 * A site record that Jackson maps from lowercase keys. It holds the code, name, phone, province,
 * city and principal, plus the dispatch and not-dispatch ranges as plain strings. The modification
 * date is a Joda DateTime.
 */
package com.ixvoro.android.delivery.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class TabSite {

    @JsonProperty("modifydate")
    public DateTime modifyDate;
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("sitename")
    public String siteName;
    @JsonProperty("phone")
    public String phone;
    @JsonProperty("dispatchrange")
    public String dispatchRange;
    @JsonProperty("notdispatchrange")
    public String notDispatchRange;
    @JsonProperty("province")
    public String province;
    @JsonProperty("city")
    public String city;
    @JsonProperty("principal")
    public String principal;

}
