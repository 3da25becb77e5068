package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * JSON request for one page of problem templates, filtered by site code and template code.
 */
public class ProblemTemplateSearchRequest {
    @JsonProperty("pagenumber")
    public int pageNumber;
    @JsonProperty("pagesize")
    public int pageSize;
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("templatecode")
    public String templateCode;
}
