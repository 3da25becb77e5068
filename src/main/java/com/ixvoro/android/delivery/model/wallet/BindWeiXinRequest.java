/*
 * Request body for binding WeChat, sent as a single weixincode key.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 绑定微信请求信息
 */
@JsonAutoDetect
public class BindWeiXinRequest {

    public String weixincode;

}
