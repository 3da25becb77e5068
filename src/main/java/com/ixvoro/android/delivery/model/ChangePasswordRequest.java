/*
 * Password change body; its keys mix capitalized and camel-case spellings, so each annotation
 * string must match the server exactly.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect()
public class ChangePasswordRequest {
    ///网点标识
    @JsonProperty("OwnerSiteCode")
    public String siteCode;

    ///用户名称
    @JsonProperty("employeeCode")
    public String userCode;

    ///原密码
    @JsonProperty("OldPassword")
    public String originalPwd;

    ///新密码
    @JsonProperty("NewPassword")
    public String newPwd;
}
