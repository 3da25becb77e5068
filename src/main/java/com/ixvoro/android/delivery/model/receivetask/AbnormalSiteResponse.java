/*
 * Jackson-mapped reply saying whether a site is flagged abnormal, with the site's code, name,
 * abnormality type and the Joda time the abnormality ends.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class AbnormalSiteResponse {
    @JsonProperty("isabnormal")
    public boolean isAbnormal;//是否标记

    @JsonProperty("sitecode")
    public String siteCode;//异常网点标志

    @JsonProperty("sitename")
    public String siteName;//异常网点名称

    @JsonProperty("abnormaltype")
    public String abnormalType; //异常类别

    @JsonProperty("endtime")
    public DateTime endTime;//异常结束时间

}
