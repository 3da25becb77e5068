/*
 * A Jackson-mapped user profile with identity, contact and address fields plus check and verify
 * results. The numeric codes are boxed Integers, so an absent key leaves them null instead of 0.
 */
package com.ixvoro.android.delivery.model.realname;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RealNameUserInfoResponse {

    @JsonProperty("weixinid")
    public String weixinId;
    @JsonProperty("mobile")
    public String mobile;
    @JsonProperty("name")
    public String name;
    @JsonProperty("cardtype")
    public Integer cardType;
    @JsonProperty("cardid")
    public String cardId;
    @JsonProperty("addresstype")
    public Integer addressType;
    @JsonProperty("street")
    public String street;
    @JsonProperty("checkstatus")
    public Integer checkStatus;
    @JsonProperty("usercode")
    public String userCode;
    @JsonProperty("phone")
    public String phone;
    @JsonProperty("weixincode")
    public String weixinCode;
    @JsonProperty("verifyerrorreason")
    public String verifyErrorReason;
    @JsonProperty("verifystatus")
    public Integer verifyStatus;
}
