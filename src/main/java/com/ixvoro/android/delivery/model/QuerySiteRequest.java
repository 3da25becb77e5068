package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON site query by province, city and county, with a query detail string.
 */
public class QuerySiteRequest {
    @JsonProperty("province")
    public String province;
    @JsonProperty("city")
    public String city;
    @JsonProperty("county")
    public String county;
    @JsonProperty("querydetail")
    public String queryDetail;
}
