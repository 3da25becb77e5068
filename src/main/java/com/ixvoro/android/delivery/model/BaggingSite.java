/*
 * Carries a pack name and code with a success flag, each bound by Jackson to a lowercase JSON key.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BaggingSite {

    @JsonProperty("packname")
    public String packName;

    @JsonProperty("packcode")
    public String packCode;

    @JsonProperty("issuccess")
    public boolean isSuccess;
}
