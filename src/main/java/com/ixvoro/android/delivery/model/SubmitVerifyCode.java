/*
 * JSON reply to a submitted verify code: a message and an integer result code.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubmitVerifyCode {

    @JsonProperty("message")
    public String message;
    @JsonProperty("resultcode")
    public int resultCode;
}
