/*
 * A response that carries a success flag, an error message and a list of payment records.
 */
package com.ixvoro.android.delivery.model.cod;

import java.util.List;

public class CodPaymentListResponse {
    public boolean success;
    public String errormessage;
    public List<CodPaymentInfo> infolist;
}
