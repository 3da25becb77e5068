package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * 描述: 查询实名制记录
 */

public class RealNameRecordInfo {
    //运单号
    @JsonProperty("billcode")
    public String billCode;
    //收件日期
    @JsonProperty("senddate")
    public DateTime sendDate;
    //发件人省份代码
    @JsonProperty("provincecode")
    public String province;
    //发件人城市代码
    @JsonProperty("citycode")
    public String cityp;
    //街道
    public String street;
    //发件人地址类型
    @JsonProperty("addresstype")
    public String addressType;
    //姓名
    @JsonProperty("sendemanname")
    public String sendMan;
    //证件类型
    @JsonProperty("cardtype")
    public Integer cardType;
    //证件号
    @JsonProperty("cardid")
    public String cardId;
    //员工代码
    @JsonProperty("employeecode")
    public String employeeCode;
    //出错信息
    @JsonProperty("errormessage")
    public String errorMsg;
    //初发网点代码
    @JsonProperty("sendsitecode")
    public String sendSiteCode;
    //是否有效
    public boolean success;

}
