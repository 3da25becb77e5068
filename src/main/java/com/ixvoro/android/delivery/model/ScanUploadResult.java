package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON result of a scan upload: ids of the handled scans, per-scan messages for handled and
 * unhandled scans, accept and reject counts, and a server flag with a message and inner exception
 * text.
 */
public class ScanUploadResult {
    @JsonProperty("handledscanidlist")
    public List<Long> handledScanIdList;
    @JsonProperty("handledscanlist")
    public List<ScanUploadResultMessage> handledScan;
    /**
     * This key has no list suffix, unlike handledscanlist.
     */
    @JsonProperty("unhandledscan")
    public List<ScanUploadResultMessage> unhandledScan;
    @JsonProperty("acceptcount")
    public int acceptCount;
    @JsonProperty("rejectcount")
    public int rejectCount;
    @JsonProperty("serverflag")
    public int serverFlag;
    @JsonProperty("servermessage")
    public String serverMessage;
    @JsonProperty("innerexception")
    public String innerException;
}
