package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON site query by province, city, county and town plus a detail string. Unlike the other
 * fields, querydetail keeps the lowercase JSON name.
 */
public class QuerySiteFourRequest {
    @JsonProperty("province")
    public String province;
    @JsonProperty("city")
    public String city;
    @JsonProperty("county")
    public String county;
    @JsonProperty("town")
    public String town;
    @JsonProperty("querydetail")
    public String querydetail;
}
