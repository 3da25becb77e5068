/*
 * Holds the balance reply: user identity, balance and rebate figures, and the WeChat and Alipay
 * binding details. With @JsonAutoDetect and public fields, each JSON key must match its lowercase
 * field name exactly, since no @JsonProperty renames them.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Describe：获取余额返回结果实体类
 */
@JsonAutoDetect
public class BalanceInfo {

    public boolean haspaymentcode; //是否有支付码
    public boolean rewardenabled;  //是否可用
    public String userName;
    public String userId;
    public double balance;         //余额
    public double usablebalance;   //可用余额
    public double lastrebateamount;//最后一次返点
    public double totalrebate;     //累计返点
    public String weixinusername;
    public String lastrebatetime;  //最后一次返点时间
    public double reward;
    public String phonenumber;     //手机号码

    public String weixinbindaccount;//绑定的微信账号
    /**
     * An integer code; the readable text comes in the matching description field.
     */
    public int weixinbindaccountstatus;//微信认证状态
    public String weixinbindaccountstatusdescription;//微信认证状态描述
    public String alipaybindaccount;//绑定的支付宝账号
    public String alipaybindaccountname;//绑定的支付宝姓名
    public int alipaybindaccountstatus;//支付宝认证状态
    public String alipaybindaccountstatusdescription;//支付宝认证状态描述

    public double frozenbalance;//冻结金额
}
