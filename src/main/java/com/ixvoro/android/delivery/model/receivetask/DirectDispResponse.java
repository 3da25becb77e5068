/*
 * Jackson-mapped reply with a success flag, an error message and a list of DirectDispInfo entries,
 * null when its key is absent.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DirectDispResponse {
    @JsonProperty("success")
    public boolean isSuccess;

    @JsonProperty("errormessage")
    public String errorMsg;

    @JsonProperty("directdispinfolist")
    public List<DirectDispInfo> directDispInfoList;
}
