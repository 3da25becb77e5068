/*
 * Jackson-mapped print data for one bill. It holds the sender's and recipient's contact and
 * address parts, sorting and stamp codes, collect-on-delivery and insured amounts, payment and
 * direct-send flags, and a result code and message. Instances arrive as list entries in
 * BillPrintInfoResponse.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BillPrintInfo {
    @JsonProperty("billcode")
    public String billCode;//  运单号

    @JsonProperty("orderid")
    public String orderId;//  订单号

    @JsonProperty("sendpostcode")
    public String sendPostCode; // 发件人邮编

    @JsonProperty("sendprovincename")
    public String sendProvinceName;//  发件人省

    @JsonProperty("sendcityname")
    public String sendCityName;// 发件人城市

    @JsonProperty("sendcountyname")
    public String sendCountyName;//  发件人县/区

    @JsonProperty("sendman")
    public String sendMan;//  发件人姓名

    @JsonProperty("sendmanphone")
    public String sendManPhone;//  发件人电话

    @JsonProperty("sendmanmobile")
    public String sendManMobile;//  发件人手机号码

    @JsonProperty("sendaddress")
    public String sendAddress; //  发件人详细地址

    @JsonProperty("sortingcode")
    public String sortingCode;// 集包代码

    @JsonProperty("stampcode")
    public String stampCode;// 合作码

    @JsonProperty("acceptpostcode")
    public String acceptPostCode;// 收件人邮编

    @JsonProperty("acceptprovincename")
    public String acceptProvinceName;// 收件人省

    @JsonProperty("acceptcityname")
    public String acceptCityName;// 收件人城市

    @JsonProperty("acceptcountyname")
    public String acceptCountyName;// 收件人县/区

    @JsonProperty("acceptman")
    public String acceptMan;// 收件人姓名

    @JsonProperty("acceptmanphone")
    public String acceptManPhone;// 收件人电话

    @JsonProperty("acceptmanmobile")
    public String acceptManMobile;// 收件人手机号码

    @JsonProperty("acceptaddress")
    public String acceptAddress;// 收件人详细地址

    /**
     * Primitive double, so a missing key leaves 0.0; the amount is held as binary floating point,
     * not as an exact decimal.
     */
    @JsonProperty("codamount")
    public double codAmount;// 代收货款金额

    /**
     * Like the other boolean flags here, a missing key reads as false rather than unknown.
     */
    @JsonProperty("isinsurance")
    public boolean isInsurance;//  保价状态

    /**
     * Read together with isInsurance; a missing key leaves 0.0.
     */
    @JsonProperty("insurancevalue")
    public double insuranceValue; //保价金额

    @JsonProperty("orderflag")
    public String orderFlag;//订单标识

    @JsonProperty("remark")
    public String remark;//  备注

    @JsonProperty("ispayed")
    public boolean isPayed;// 支付状态

    @JsonProperty("isdirectsend")
    public boolean isDirectSend;//是否直发

    /**
     * These result fields belong to this one bill and are separate from the success flag of the
     * enclosing BillPrintInfoResponse.
     */
    @JsonProperty("resultcode")
    public String resultCode;//  返回码

    @JsonProperty("resultmsg")
    public String resultMsg;//  返回信息
}
