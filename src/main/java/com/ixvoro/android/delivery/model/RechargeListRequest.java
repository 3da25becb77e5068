/*
 * JSON query for a page of recharge records, filtered by deal types, amount range, time range,
 * site code and status. The page fields are primitive ints and are always present, while each
 * filter is a reference that may be null.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public class RechargeListRequest {

    //第几页
    @JsonProperty("currentpage")
    public int currentPage;
    //页大小
    @JsonProperty("pagesize")
    public int pageSize;
    //充值类型
    @JsonProperty("dealtypelist")
    public List<String> dealTypeList;
    //充值金额范围
    @JsonProperty("rechargeamountmin")
    public Double rechargeAmountMin;
    /**
     * Upper bound of the amount range, paired with rechargeAmountMin.
     */
    @JsonProperty("rechargeamountmax")
    public Double rechargeAmountMax;
    //充值时间
    @JsonProperty("rechargetimestart")
    public DateTime rechargeTimeStart;
    /**
     * End of the time range that rechargeTimeStart begins.
     */
    @JsonProperty("rechargetimeend")
    public DateTime rechargeTimeEnd;
    //机构编码
    @JsonProperty("sitecode")
    public String siteCode;
    //充值状态
    @JsonProperty("rechargestatus")
    public String rechargeStatus;
}
