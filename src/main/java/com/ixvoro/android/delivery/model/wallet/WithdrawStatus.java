/*
 * Withdrawal status reply: tradestatus holds one of three codes, and balance is the value returned
 * with it.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Describe：提现状态描述
 */
@JsonAutoDetect
public class WithdrawStatus {
    //提现成功,提现失败,提现中
    public final static String success = "WITHDRAW_SUCCESS";
    /**
     * Static constants, so Jackson neither reads nor writes them; compare tradestatus to them with
     * equals, since it is a string read from JSON.
     */
    public final static String fail = "WITHDRAW_FAIL";
    public final static String waiting = "WAITTING_WITHDRAW";


    public String tradestatus;  //WITHDRAW_SUCCESS 提现成功,WITHDRAW_FAIL 提现失败,WAITTING_WITHDRAW 等待提现
    public Double balance;
}
