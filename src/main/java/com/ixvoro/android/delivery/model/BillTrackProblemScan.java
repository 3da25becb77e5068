/*
 * One problem scan entry: cause and type, reversion text and date, destination, and registering
 * site with its date. Both date keys are read into Joda DateTime values.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class BillTrackProblemScan {
    @JsonProperty("problemcause")
    public String problemCause;

    @JsonProperty("problemtype")
    public String problemType;

    @JsonProperty("reversion")
    public String reversion;

    @JsonProperty("reversiondate")
    public DateTime reversionDate;

    @JsonProperty("destinationname")
    public String destinationName;

    @JsonProperty("registersitename")
    public String registerSiteName;

    @JsonProperty("registerdate")
    public DateTime registerDate;
}
