/*
 * Carries one real-name receipt scan for a customer, which Jackson serializes with lowercase keys.
 * Fields marked JsonIgnore hold view, error and customer-lookup state that Jackson neither writes
 * nor reads.
 */
package com.ixvoro.android.delivery.model.realname;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.model.base.Customer;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class RealNameCustomerReceiveDto {
    @JsonProperty("billcode")
    public String billCode;

    /**
     * A boxed Long, so unlike a primitive it can be null.
     */
    @JsonProperty("customerid")
    public Long customerId;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    @JsonProperty("receiveman")
    public String receiveMan;

    @JsonProperty("sendaddress")
    public String sendAddress;

    /**
     * Defaults to one item unless the caller sets it.
     */
    @JsonProperty("itemcount")
    public int itemCount = 1;

    /**
     * Defaults to 1 unless the caller sets it.
     */
    @JsonProperty("datatype")
    public int dataType = 1;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonIgnore
    public ViewData viewData;

    @JsonIgnore
    public String errorMessage;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonIgnore
    public Customer tabCustomer;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("celltower")
    public CellTower cellTower;

    /**
     * location and weight have no JsonProperty, so Jackson uses their field names as keys.
     */
    public Location location;

    public String weight;

}
