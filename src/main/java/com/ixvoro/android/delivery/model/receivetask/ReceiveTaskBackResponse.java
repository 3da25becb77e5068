/*
 * Jackson-mapped reply to handing back a receive task: only a success flag and an error message.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReceiveTaskBackResponse {
    @JsonProperty("success")
    public boolean isSuccess;

    @JsonProperty("errormessage")
    public String errorMsg;
}
