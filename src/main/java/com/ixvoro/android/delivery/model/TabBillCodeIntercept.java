/*
 * Bill intercept record read from JSON. Its integer type selects a short label and a display
 * message. The stored reason is shown only for the two message types, and for reminders it is also
 * scanned for keywords to pick the label. CID and siteCode are kept out of JSON.
 */
package com.ixvoro.android.delivery.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class TabBillCodeIntercept
{
    /**
     * Values of typeOfIntercept that isMessageType, getTypeName and getReason test against.
     */
    public static final int CAUTION = 0; //慎发件
    public static final int PAUSE = 1; //停发件
    public static final int STATION_RETURN = 2; //行内退件
    public static final int VBIRD_RETURN = 3; //vBird退件
    public static final int MESSAGE_REMINDER = 4; // 消息提醒
    public static final int MESSAGE_DISPATCH = 5 ; //消息派单

    public boolean isMessageType(){ //是否为消息类型（消息提醒/消息派单）
        return this.typeOfIntercept == MESSAGE_REMINDER
                || this.typeOfIntercept == MESSAGE_DISPATCH ;
    }

    @JsonProperty("billcode")
    public String billCode;
    @JsonProperty("typeofintercept")
    //0慎发件 1停发件 2行内退件 3vBird退件
    public int typeOfIntercept;
    /**
     * This field is bound to the JSON key "name", not "type".
     */
    @JsonProperty("name")
    public boolean type; //开关
    @JsonProperty("updatedtime")
    public DateTime updatedTime;
    @JsonProperty("reason")
    public String reason;

    @JsonIgnore
    public Long CID;
    //站点编号,程序内部使用
    @JsonIgnore
    public String siteCode;

    /**
     * Types 2 and 3 share one label. Any value outside 0 to 5 falls to the default intercept
     * label.
     */
    public String getTypeName() {
        if (typeOfIntercept == CAUTION) {
            return "慎发件";
        } else if (typeOfIntercept == PAUSE) {
            return "停发件";
        } else if (typeOfIntercept == STATION_RETURN || typeOfIntercept == VBIRD_RETURN) {
            return "退件";
        } else if (typeOfIntercept == MESSAGE_REMINDER) {
            // The keywords are checked in order and the first match wins, so a reason containing
            // both 到付 and 代收 gives 到付. A null or empty reason gives the plain reminder label.
            if (!TextUtils.isEmpty(reason)) {
                if (reason.contains("到付")) {
                    return "到付";
                } else if (reason.contains("代收")) {
                    return "COD";
                } else if (reason.contains("预约派送")) {
                    return "预约派送";
                }
            }
            return "消息提醒";
        } else if (typeOfIntercept == MESSAGE_DISPATCH) {
            return "改派件";
        } else {
            return "拦截件";
        }
    }

    /**
     * For types 0 to 3, this returns fixed text and ignores the stored reason. Types 4 and 5
     * return the reason, or a default when it is null or empty.
     */
    public String getReason() {
        if (typeOfIntercept == CAUTION) {
            return "此单为慎发件，请注意拦截或入网！";
        } else if (typeOfIntercept == PAUSE) {
            return "此单因末端区域异常，需停发，请拦截退回！";
        } else if (typeOfIntercept == STATION_RETURN || typeOfIntercept == VBIRD_RETURN) {
            return "此单客户要求退回，请拦截并退回！";
        } else if (typeOfIntercept == MESSAGE_REMINDER) {
            return !TextUtils.isEmpty(reason) ? reason : "消息提醒";
        } else if (typeOfIntercept == MESSAGE_DISPATCH) {
            return !TextUtils.isEmpty(reason) ? reason : "此单为改派件，请注意";
        } else {
            return "拦截件";
        }
    }
}
