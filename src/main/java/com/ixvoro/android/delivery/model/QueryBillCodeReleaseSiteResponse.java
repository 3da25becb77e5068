/*
 * JSON response naming the site that uses a bill code, with that site's balance account status.
 * The constants name the status codes: 1 allows electronic-scale arrival scanning, 0 and -1 block
 * it, and -2 to -6 mark lookup failures.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class QueryBillCodeReleaseSiteResponse {

    public static final int 余额不足 = -1;//机构余额不足，不能进行扫描
    public static final int 拖欠代收货款不能进行扫描 = 0;
    public static final int 可以做电子秤到件扫描 = 1;
    public static final int Q9服务调用失败 = -2;
    public static final int 获取站点ID失败 = -3;
    public static final int 获取站点财务中心失败 = -4;
    public static final int 财务中心ID解析失败 = -5;
    public static final int 获取面单使用站点失败 = -6;
    @JsonProperty("billcode")
    public String billCode;//输入的运单号
    @JsonProperty("usesitecode")
    public String useSiteCode;//使用站点编号
    @JsonProperty("usesitename")
    public String useSiteName;//使用站点名称
    @JsonProperty("balanceaccountstatus")
    public int balanceAccountStatus;//余额账户状态
    @JsonProperty("errormessage")
    public String errorMessage;//错误描述

}
