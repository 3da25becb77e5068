/*
 * Jackson-mapped query for an employee's receive tasks at one site, filtered by status codes and a
 * range of creation times.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class ReceiveTaskRequest {

    @JsonProperty("employeecode")
    public String employeeCode;

    @JsonProperty("sitecode")
    public String siteCode;

    /**
     * Defaults to "08", "11", "03" and "16" unless it is replaced. Arrays.asList gives a
     * fixed-size list, so calling add or remove on the default throws
     * UnsupportedOperationException.
     */
    @JsonProperty("statuscodes")
    public List<String> statusCodes = Arrays.asList("08", "11", "03", "16");

    @JsonProperty("createdtimefrom")
    public DateTime createdTimeFrom;

    @JsonProperty("createdtimeto")
    public DateTime createdTimeTo;
}
