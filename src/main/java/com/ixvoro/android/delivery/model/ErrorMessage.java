/*
 * Server error body with exception type, error code, message texts, stack trace and request id;
 * errorCode is primitive, so a missing key reads as 0.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 反馈服务器错误信息的类
 */
public class ErrorMessage {

    @JsonProperty("exceptiontype")
    public String exceptionType;

    @JsonProperty("errorcode")
    public int errorCode;

    @JsonProperty("message")
    public String message;

    @JsonProperty("stacktrace")
    public String stackTrace;

    @JsonProperty("errormessage")
    public String errorMessage;

    @JsonProperty("requestid")
    public String requestId;
}
