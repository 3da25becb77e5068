/*
 * One order record with ids, an order type and flag, three float money amounts, payment and
 * receipt status strings, the receipt method and a Joda creation time.
 */
package com.ixvoro.android.delivery.model.cod;

import org.joda.time.DateTime;

public class SpecialOrderInfo {
    public String orderid;
    public String billcode;
    public String ordertype;           //订单类型
    public String orderflag;
    public float codamount;               //代收货款
    public float freightamount;           //运费
    public float codreceiptamount;        //代收金额
    public String codpaymentstatus;       //代收款的支付状态
    public String codreceiptstatus;       //代收金额的支付状态
    public String codreceipttype;         //代收金额的收取方式
    public DateTime createtime;           //订单的创建时间
}
