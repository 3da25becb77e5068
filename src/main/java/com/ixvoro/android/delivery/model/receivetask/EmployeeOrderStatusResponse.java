/*
 * Jackson-mapped reply saying whether the employee's order-taking status bar should show.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EmployeeOrderStatusResponse {

    /**
     * It has no annotation, so Jackson maps it by its field name "success".
     */
    public boolean success;
    //    错误消息
    @JsonProperty("errormessage")
    public String errorMessage;
    //   是否显示员工是否可以接单的状态栏
    @JsonProperty("isemporderstatusopen")
    public boolean isEmpOrderStatusOpen;
}
