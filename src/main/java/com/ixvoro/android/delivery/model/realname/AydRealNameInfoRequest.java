/*
 * A Jackson-mapped request that pairs a bill code with a QR code string.
 */
package com.ixvoro.android.delivery.model.realname;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AydRealNameInfoRequest {

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("qrcode")
    public String qrCode;

}
