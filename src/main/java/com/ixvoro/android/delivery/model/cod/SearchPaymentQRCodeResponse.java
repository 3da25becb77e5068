/*
 * A response with a success flag, an error message, a QR code URL, a payment id, a bill code, an
 * order type and two float fees.
 */
package com.ixvoro.android.delivery.model.cod;

public class SearchPaymentQRCodeResponse {
    public boolean success;
    public String errormessage;
    public String qrcodeurl;
    public String paymentid;
    public String billcode;
    public String ordertype;
    public float totalfee;
    public float servicechargefee;
}
