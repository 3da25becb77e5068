/*
 * JSON result of a password change: a success flag, false when absent, and an error message.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ModifyPasswordResultModel {
    @JsonProperty("success")
    public boolean isSuccess;
    @JsonProperty("errormessage")
    public String erroMsg;
}
