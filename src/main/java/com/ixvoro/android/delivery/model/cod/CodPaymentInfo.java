/*
 * A plain payment record with ids, a bill code, a deal type, status text and a numeric status
 * code, a Joda time and a double amount.
 */
package com.ixvoro.android.delivery.model.cod;

import org.joda.time.DateTime;

public class CodPaymentInfo {
    public String paymentid;
    public String paymentno;
    public String billcode;
    public String dealtype;
    public String paymentstatus;
    public int paymentstatuscode;
    public DateTime paymenttime;
    public double paymentamount;

    public boolean isExpand;
}
