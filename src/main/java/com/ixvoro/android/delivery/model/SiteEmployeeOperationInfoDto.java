/*
 * Per-employee operation counts for a site, read from JSON: collect date, site and employee ids,
 * codes and names, and the counts of pickups, signatures and dispatches. The ids are boxed and may
 * be null, while the counts are primitive and read 0 when absent.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

@JsonAutoDetect
public class SiteEmployeeOperationInfoDto {

    //操作日期，一般是当天
    @JsonProperty("collectdate")
    public DateTime collectDate;
    //机构id
    @JsonProperty("siteid")
    public Long siteID;
    //机构编码名
    @JsonProperty("sitecode")
    public String siteCode;
    @JsonProperty("sitename")
    public String siteName;
    //员工id（用户id）
    @JsonProperty("employeeid")
    public Long employeeId;
    //员工代号
    @JsonProperty("employeecode")
    public String employeeCode;
    @JsonProperty("employeename")
    //员工姓名
    public String employeeName;
    //揽收数量
    @JsonProperty("recbills")
    public long recBills;
    //签收数量
    @JsonProperty("signbills")
    public long signBills;
    //发件
    @JsonProperty("dispbills")
    public long dispBills;
}
