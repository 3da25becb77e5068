/*
 * JSON reply carrying a list of receiver records and an error message.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReceiverInfoResultResponse {
    @JsonProperty("receiverinfolist")
    public List<ReceiverInfo> receiverInfoList;
    @JsonProperty("errormessage")
    public String errorMessage;
}
