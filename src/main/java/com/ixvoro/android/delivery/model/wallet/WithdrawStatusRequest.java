/*
 * Request for a withdrawal's status, identified by its order id alone.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Describe：提现状态请求实体类
 */
@JsonAutoDetect
public class WithdrawStatusRequest {
    public String orderid;
}
