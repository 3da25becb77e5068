/*
 * JSON balance of a site: the current amount as a double, the site code, a success flag and an
 * error message.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RechargeBalance {

    //当前金额
    @JsonProperty("curmoney")
    public double curMoney;
    //机构编码
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("success")
    public boolean success;
    //错误信息
    @JsonProperty("errormessage")
    public String errorMessage;

}
