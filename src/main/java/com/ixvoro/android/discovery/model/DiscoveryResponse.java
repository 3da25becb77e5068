/*
 * Generic API response envelope holding a success flag, message text and a typed data payload.
 */
package com.ixvoro.android.discovery.model;

/**
 * 接口返回：{"isSuccess":..., "message":..., "data":...}
 */
public class DiscoveryResponse<T> {
    public boolean isSuccess;
    public String message;
    public T data;
}
