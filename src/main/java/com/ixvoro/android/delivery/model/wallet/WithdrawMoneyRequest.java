/*
 * Withdrawal request; because @JsonAutoDetect uses the field names, its keys are capitalized
 * (UserId, TotalFee, Target, AppId, TradersPassword), unlike the other requests.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Describe：提现请求实体类
 */
@JsonAutoDetect
public class WithdrawMoneyRequest {
    public String UserId;
    public Double TotalFee;
    public String Target; //微信账号,支付宝账号
    public String AppId;
    public String TradersPassword; //交易密码

}
