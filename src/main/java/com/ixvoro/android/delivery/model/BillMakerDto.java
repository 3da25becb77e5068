/*
 * Result of a bill marker lookup, giving bill and package codes, a handwritten marker, and
 * country, province and city. The success key is camel case while the others are lowercase, so
 * each spelling must match the server.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * With no arguments this keeps Jackson's default visibility, so the explicit property names below
 * decide the keys.
 */
@JsonAutoDetect()
public class BillMakerDto {

    /*** 是否成功*/
    @JsonProperty("isSuccessful")
    public boolean isSuccessful;

    /***运单号*/
    @JsonProperty("billmarker")
    public String billMarker;

    /*** 包裹号*/
    @JsonProperty("packagecode")
    public String packageCode;

    /**手写单号*/
    @JsonProperty("handbillmarker")
    public String handBillMarker;

    /*** 国家*/
    @JsonProperty("country")
    public String country;

    /*** 省*/
    @JsonProperty("province")
    public String province;

    /*** 市*/
    @JsonProperty("city")
    public String city;
}
