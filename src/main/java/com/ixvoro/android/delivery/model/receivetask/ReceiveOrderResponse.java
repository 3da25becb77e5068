/*
 * Jackson-mapped reply to taking an order, with a success flag, an error message and the returned
 * task list.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReceiveOrderResponse {
    //    成功标识
    @JsonProperty("success")
    public boolean success;
    //    错误消息
    @JsonProperty("errormessage")
    public String errorMessage;
    //      包含的接单任务
    @JsonProperty("tasklist")
    public List<ReceiveTaskInfo> taskList;

    @JsonIgnore
    public ReceiveTaskInfo getReceiveTaskInfo() {
        if (taskList == null || taskList.isEmpty()) {
            return null;
        }
        return taskList.get(0);
    }
}
