/*
 * Request body for binding Alipay; both fields are sent under their own names.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * 绑定支付宝请求信息
 */
@JsonAutoDetect
public class BindAliPayRequest {

    public String authcode;

    public String alipayopenId;
}
