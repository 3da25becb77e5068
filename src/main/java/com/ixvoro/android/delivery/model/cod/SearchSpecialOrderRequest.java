/*
 * A request carrying user and site codes plus two lists, one of bill codes and one of order ids.
 */
package com.ixvoro.android.delivery.model.cod;

import java.util.List;

public class SearchSpecialOrderRequest {
    public String usercode;
    public String sitecode;      //站点
    public List<String> billcodes; //需要查询的单号
    public List<String> orderids;
}
