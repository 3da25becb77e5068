/*
 * A response that wraps a success flag, an error message and a list of special-order records.
 */
package com.ixvoro.android.delivery.model.cod;

import java.util.List;

public class SearchSpecialOrderResponse {
    public boolean success;                       //查询是否成功
    public String errormessage;                   //查询的时候，没有成功返回
    public List<SpecialOrderInfo> billlist;                //成功返回的详细数据
}
