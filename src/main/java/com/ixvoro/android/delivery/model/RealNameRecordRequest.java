package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

/**
 * 描述: 查询实名制记录参数
 */
@JsonAutoDetect
public class RealNameRecordRequest {
    //运单号集合
    @JsonProperty("billcodelist")
    public List<String> billCodeList;
    //操作开始时间
    @JsonProperty("senddatefrom")
    public DateTime sendDateFrom;
    //操作结束时间
    @JsonProperty("senddateto")
    public DateTime sendDateTo;
    //初发地代码
    @JsonProperty("sendsitecode")
    public String sendSiteCode;
    //页码
    @JsonProperty("pagenumber")
    public int pageNumber;
    //页面大小
    @JsonProperty("pagesize")
    public int pageSize;
}
