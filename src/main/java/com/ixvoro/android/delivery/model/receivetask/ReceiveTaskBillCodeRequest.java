/*
 * Jackson-mapped request that looks up a receive task by bill number, naming the courier by id and
 * employee code, and the current site.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveTaskBillCodeRequest {

    @JsonProperty("logisticid")
    public String logisticId;//快递员ID

    @JsonProperty("sitecode")
    public String siteCode;//当前网点编号

    @JsonProperty("employeecode")
    public String employeeCode;//快递员工号

    @JsonProperty("billcode")
    public String billCode;//运单号
}
