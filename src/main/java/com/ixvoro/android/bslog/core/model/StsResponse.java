package com.ixvoro.android.bslog.core.model;

/**
 * Reply of the STS server: code 200 carries the credentials as JSON text in data.
 */
public class StsResponse {
    public int code;
    public String data;
}
