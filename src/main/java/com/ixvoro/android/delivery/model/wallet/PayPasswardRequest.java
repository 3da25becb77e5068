/*
 * Request to change or reset the trade password, backed by the verification code in code.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Describe：修改/忘记交易密码实体类
 */
@JsonAutoDetect
public class PayPasswardRequest {
    public String userid;
    public String code; //验证码
    public String newtraderspassword; //交易密码
}
