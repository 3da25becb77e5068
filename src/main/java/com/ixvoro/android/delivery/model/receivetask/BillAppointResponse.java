/*
 * Jackson-mapped reply to a bill appointment call: a success flag, an error code, an error message
 * and the Chinese error text.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BillAppointResponse {
    @JsonProperty("success")
    public boolean success;//是否成功

    @JsonProperty("errorcode")
    public String errorCode;//错误代码

    @JsonProperty("errormessage")
    public String errorMessage;//错误消息

    @JsonProperty("errormessagecn")
    public String errorMessageCN;//错误消息中文默认值为null
}
