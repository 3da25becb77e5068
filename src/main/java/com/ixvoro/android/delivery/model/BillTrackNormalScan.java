/*
 * One normal scan entry; scantime is read into a Joda DateTime, so the mapper must know how to
 * read that type.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class BillTrackNormalScan {
    @JsonProperty("trackdetail")
    public String trackDetail;

    @JsonProperty("datasource")
    public String dataSource;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("scantype")
    public String scanType;

    @JsonProperty("weight")
    public double weight;
}
