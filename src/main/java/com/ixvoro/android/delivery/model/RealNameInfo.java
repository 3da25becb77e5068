/*
 * JSON record of a sender's real-name identity: name, card type and number, address codes and
 * street, creation time, a success flag and an error message. getCardTypeName turns the two-digit
 * card type code into a display label.
 */
package com.ixvoro.android.delivery.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class RealNameInfo {
    //姓名
    @JsonProperty("sendmanname")
    public String sendManName;
    //证件类型
    @JsonProperty("cardtype")
    public String cardType;
    //证件号
    @JsonProperty("cardid")
    public String cardId;
    //发件人地址类型
    @JsonProperty("addresstype")
    public String addressType;
    //发件人省份代码
    @JsonProperty("provincecode")
    public String provinceCode;
    //发件人城市代码
    @JsonProperty("citycode")
    public String cityCode;
    //发件人区域代码
    @JsonProperty("countycode")
    public String countyCode;
    //街道
    @JsonProperty("street")
    public String street;
    //创建时间
    @JsonProperty("createTime")
    public DateTime sendTime;
    /**
     * This field is primitive, so it reads false when the key is missing.
     */
    @JsonProperty("success")
    public boolean success;
    @JsonProperty("errormessage")
    public String errorMessage;

    /**
     * Maps the codes "01" to "06" to their labels. Any other value is returned unchanged, so a
     * null cardType gives null and an unknown code such as "07" comes back as "07".
     */
    public String getCardTypeName() {
        if (TextUtils.equals(cardType, "01")) {
            return "身份证";
        } else if (TextUtils.equals(cardType, "02")) {
            return "护照";
        } else if (TextUtils.equals(cardType, "03")) {
            return "军换证";
        } else if (TextUtils.equals(cardType, "04")) {
            return "组织机构代码";
        } else if (TextUtils.equals(cardType, "05")) {
            return "统一信用卡代码";
        } else if (TextUtils.equals(cardType, "06")) {
            return "税务登记证号";
        } else {
            return cardType;
        }
    }
}
