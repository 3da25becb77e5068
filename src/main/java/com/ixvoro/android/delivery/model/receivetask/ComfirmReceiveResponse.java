/*
 * Jackson-mapped reply to a receive confirmation: a success flag, an error message and a list of
 * per-bill results.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ComfirmReceiveResponse {

    @JsonProperty("success")
    public boolean isSuccess;

    @JsonProperty("errormessage")
    public String errorMsg;

    @JsonProperty("confirmreceiveinfolist")
    public List<ComfirmReceiveInfo> comfirmReceiveInfoList;

    @JsonIgnore
    public ComfirmReceiveInfo getComfirmInfo() {
        if (comfirmReceiveInfoList == null || comfirmReceiveInfoList.isEmpty()) {
            return null;
        }
        return comfirmReceiveInfoList.get(0);
    }
}
