/*
 * Server check result: a validity flag, a reason text and a reason code, each bound to a lowercase
 * key. requestTime has no annotation, so Jackson uses the field's own name for it.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BtAuth {

    /**
     * 是否通过验证
     */
    @JsonProperty("isvalid")
    public boolean isValid;

    /**
     * 验证通过/失败原因描述,中文
     */
    @JsonProperty("blockreasonmessagecn")
    public String message;

    /**
     * 验证通过/失败原因代码
     * 0：正常
     * 1：版本号过低
     * 2：版本被禁用
     */
    @JsonProperty("blockreason")
    public int errorCode;

    /**
     * 服务器端请求时间
     */
    public long requestTime;

    @Override
    public String toString() {
        // Prints all four fields; message sits inside single quotes, so an empty text shows as ''
        // rather than vanishing.
        return "BtAuth{" +
                "isValid=" + isValid +
                ", message='" + message + '\'' +
                ", errorCode=" + errorCode +
                ", requestTime=" + requestTime +
                '}';
    }
}
