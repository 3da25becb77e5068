/*
 * Jackson-mapped reply carrying an order's payment QR code, a success flag and an error message;
 * qrCode holds the value of key "qrcodeurl".
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentQRCodeResponse {
    @JsonProperty("orderid")
    public String orderId;

    @JsonProperty("qrcodeurl")
    public String qrCode;

    @JsonProperty("success")
    public boolean isSuccess;

    @JsonProperty("errormessage")
    public String errorMsg;
}
