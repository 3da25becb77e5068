/*
 * WeChat payment request holding the total price, a source tag and the list of order lines.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

/**
 * 微信支付   请求信息
 */
@JsonAutoDetect
public class WeiXinPayRequest {

    public Double price;//价格

    public String source;

    public List<WeiXinPayItem> items;//订单信息
}
