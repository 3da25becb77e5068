/*
 * Request for a verification code; the JSON keys are the lowercase field names as written.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 获取验证码需要的参数
 */
@JsonAutoDetect
public class GetVerifyCodeRequest {

    public String userid;
    public String phonenumber;

    /**
     * 验证码类型
     */
    public int validcodetype;
}
