/*
 * JSON wrapper for a single verify code token string.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifyCode {

    @JsonProperty("verifycodetoken")
    public String verifyCodeToken;
}
