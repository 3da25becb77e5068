/*
 * Jackson-mapped reply listing receive tasks with a success flag and an error message. It uses the
 * same keys as ReceiveOrderResponse but has no first-task helper.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReceiveTaskResponse {
    //    成功标识
    @JsonProperty("success")
    public boolean success;
    //    错误消息
    @JsonProperty("errormessage")
    public String errorMessage;
    //      包含的接单任务
    @JsonProperty("tasklist")
    public List<ReceiveTaskInfo> taskList;
}
