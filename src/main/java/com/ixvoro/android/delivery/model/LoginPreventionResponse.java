/*
 * JSON response with a final decision code and its description, both nullable.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginPreventionResponse {
    @JsonProperty("finaldecision")
    public Integer finalDecision;
    @JsonProperty("finaldesc")
    public String finalDesc;
}
