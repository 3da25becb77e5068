/*
 * Serializable location fix whose accuracy, coordinates and provider map to JSON keys. CID is left
 * out of JSON by JsonIgnore.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Location implements Serializable {
    @JsonProperty("accuracy")
    public Float accuracy;
    @JsonProperty("latitude")
    public Double latitude;
    @JsonProperty("longitude")
    public Double longitude;
    @JsonProperty("provider")
    public String provider;
    /**
     * Skipped when reading and when writing JSON.
     */
    @JsonIgnore
    public Long CID;
}
