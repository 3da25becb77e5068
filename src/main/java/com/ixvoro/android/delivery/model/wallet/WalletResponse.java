/*
 * Generic reply envelope pairing a success flag and message with a payload whose type T is fixed
 * where the reply is read.
 */
package com.ixvoro.android.delivery.model.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describe：钱包下返回实体类
 */
public class WalletResponse<T> {
    @JsonProperty("success")
    public boolean isSuccess;
    @JsonProperty("data")
    public T data;
    @JsonProperty("message")
    public String message;
}
