/*
 * Jackson-mapped reply to binding a stamp code: the code, a success flag and an error message.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BindStampCodeResponse {
    @JsonProperty("stampcode")
    public String stampCode;

    @JsonProperty("success")
    public boolean isSuccess;

    @JsonProperty("errormessage")
    public String errorMsg;

    /**
     * It has no annotation, so Jackson maps it by its field name "orderid".
     */
    public String orderid;
}
