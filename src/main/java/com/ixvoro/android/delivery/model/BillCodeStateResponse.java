/*
 * Bill state reply whose flags Jackson sets from lowercase keys; a key absent from the JSON leaves
 * its flag at Java's default of false.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 获取运单状态response
 */

public class BillCodeStateResponse {
    @JsonProperty("hasarrscan")
    public boolean hasArrScan;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("issign")
    public boolean isSign;

    @JsonProperty("isproblem")
    public boolean isProblem;

    @JsonProperty("istaobaobill")
    public boolean isTaoBaoBill;
}
