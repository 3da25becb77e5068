/*
 * Registration request; the password and its confirmation go as two separate keys, traderspassword
 * and retraderspassword.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Describe：注册实体类
 */
@JsonAutoDetect
public class RegisterRequest {
    public String userid;
    public String phonenumber;
    public String code;// 验证码
    public String traderspassword; //交易密码
    public String retraderspassword;//确认密码

}
