/*
 * Request body pairing a bill code with the scanning site code, serialized by Jackson under
 * lowercase keys.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 验证运单号Model
 */

public class BillCodeArriveInfo {

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("scansitecode")
    public String scanSiteCode;
}
