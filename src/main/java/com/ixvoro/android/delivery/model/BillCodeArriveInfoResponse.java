/*
 * Reply for a bill code check, holding the bill code and two boolean flags read from the ishasarr
 * and ishasdespatch keys.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 验证运单号response
 */

public class BillCodeArriveInfoResponse {
    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("ishasarr")
    public boolean isHasArr;

    @JsonProperty("ishasdespatch")
    public boolean isHasDispatch;
}
