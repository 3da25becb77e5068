/*
 * Bag card lookup result that Jackson fills from lowercase JSON keys. Each field name can change
 * freely, but each annotation string must match the server's key. The error message travels beside
 * the success flag.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 包卡号model
 */
public class BagCard  {

    @JsonProperty("bagcardcode")
    public String bagCradCode;

    @JsonProperty("destinationsitecode")
    public String destinationSiteCode;

    @JsonProperty("destinationsitename")
    public String  destinationSiteName;

    @JsonProperty("destinationsiteid")
    public long destinationSiteId;

    @JsonProperty("errormessage")
    public String errorMessage;

    @JsonProperty("issuccess")
    public boolean  isSuccess;

}
