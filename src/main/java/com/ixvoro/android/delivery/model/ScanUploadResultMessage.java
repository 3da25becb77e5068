/*
 * The upload outcome of one scan, keyed by cid and bill code, with a success flag, error text and
 * flag, and a serialized object string.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ScanUploadResultMessage {
    @JsonProperty("cid")
    public long CID;
    @JsonProperty("billcode")
    public String billCode;
    @JsonProperty("issuccess")
    public boolean isSuccess;
    @JsonProperty("errormessage")
    public String errorMessage;
    @JsonProperty("errorflag")
    public int errorFlag;
    @JsonProperty("serializedobject")
    public String serializedObject;
}
