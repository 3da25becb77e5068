/*
 * Login result read from JSON: a success flag and token, user and site identity, the site region,
 * weak-password and two-step validation flags, validation and hs user codes with messages, and an
 * hs user guid.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect
public class UserResult {
    /**
     * This flag is boxed, so it is null when the key is absent. The primitive flags below read
     * false or 0 instead.
     */
    @JsonProperty("issuccess")
    public Boolean IsSuccess;
    @JsonProperty("token")
    public String token;
    @JsonProperty("userid")
    public String UserId;
    @JsonProperty("usercode")
    public String userCode;
    @JsonProperty("username")
    public String userName;
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("sitename")
    public String siteName;
    @JsonProperty("sitetype")
    public String siteType;
    @JsonProperty("sitetypename")
    public String siteTypeName;
    @JsonProperty("innerexception")
    public String innerException;
    @JsonProperty("isweakpassword")
    public boolean isWeakPassword;
    /**
     * Explanation text that goes with isWeakPassword.
     */
    @JsonProperty("weakpasswordreason")
    public String weakReason;
    @JsonProperty("employeetype")
    public String employeeType;
    @JsonProperty("settlementsitecode")
    public String settlementSiteCode;
    @JsonProperty("enablerealname")
    public boolean enableRealName;
    /**
     * The region keys sitecity, sitecounty and siteprovince are stored under the plain names city,
     * county and province.
     */
    @JsonProperty("sitecity")
    public String city;
    @JsonProperty("sitecounty")
    public String county;
    @JsonProperty("siteprovince")
    public String province;
    @JsonProperty("needtwovalidation")
    public boolean needTwoValidation;
    @JsonProperty("phone")
    public String phone;

    @JsonProperty("validationflag")
    public int validationFlag;
    @JsonProperty("validationmessage")
    public String validationMessage;
    @JsonProperty("hsuserflag")
    public int hsUserFlag;
    @JsonProperty("hsusermessage")
    public String hsUserMessage;
    @JsonProperty("hsuserguid")
    public String hsUserGuid;

}
