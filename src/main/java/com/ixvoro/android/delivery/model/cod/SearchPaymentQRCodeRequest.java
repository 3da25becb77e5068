/*
 * A request naming a user, site, payment, bill, order type and deal type, with the total fee and
 * service charge as floats.
 */
package com.ixvoro.android.delivery.model.cod;

public class SearchPaymentQRCodeRequest {
    public String usercode;
    public String sitecode;
    public String paymentid;
    public String billcode;
    public String ordertype;
    public String dealtype;

    public float totalfee;
    public float servicechargefee;
}
