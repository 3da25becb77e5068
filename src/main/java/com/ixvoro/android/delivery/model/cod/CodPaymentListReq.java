/*
 * A paged request for payment records by user and site, where the page size defaults to 20.
 */
package com.ixvoro.android.delivery.model.cod;

public class CodPaymentListReq {
    public String usercode;
    public int currentpage;
    public int pagesize = 20;
    public String sitecode;
}
