/*
 * Withdrawal reply with order id, amount and balance; orderid has the same name as the single
 * field WithdrawStatusRequest sends.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describe：提现实体类
 */
public class Withdraw {
    //Id,金额
    @JsonProperty("orderid")
    public String orderid;

    @JsonProperty("amount")
    public Double amount;

    @JsonProperty("balance")
    public Double balance;

}
