/*
 * Carries one real-name receipt scan, which Jackson maps to lowercase JSON keys. It covers sender
 * and receiver details, scan time, site, cell tower and location, the acquisition method, and
 * identity card data. Fields marked JsonIgnore are local state that Jackson neither reads nor
 * writes.
 */
package com.ixvoro.android.delivery.model.realname;

import com.ixvoro.android.delivery.model.CellTower;
import com.ixvoro.android.delivery.model.Location;
import com.ixvoro.android.delivery.ui.base.ViewData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class RealNameUserReceiveDto {

    @JsonProperty("billcode")
    public String billCode;

    /**
     * Has no default, unlike in RealNameCustomerReceiveDto, so it stays 0 unless set.
     */
    @JsonProperty("itemcount")
    public int itemCount;

    @JsonProperty("sendman")
    public String sendMan;

    @JsonProperty("sendmanmobile")
    public String sendManMobile;

    @JsonProperty("receiveman")
    public String receiveMan;

    @JsonProperty("sendaddress")
    public String sendAddress;

    @JsonProperty("scanman")
    public String scanMan;

    @JsonProperty("scantime")
    public DateTime scanTime;

    /**
     * A boxed Boolean kept out of JSON, so it can be null as well as true or false.
     */
    @JsonIgnore
    public Boolean isPreRealName;

    @JsonProperty("scansite")
    public String scanSite;

    @JsonProperty("celltower")
    public CellTower cellTower;

    /**
     * location and weight have no JsonProperty, so Jackson uses their field names as keys.
     */
    public Location location;

    public String weight;

    @JsonProperty("isscanbillcode")
    public boolean isScanBillCode;

    @JsonProperty("acceptmanphone")
    public String acceptManPhone;

    @JsonProperty("acquisitionmethod")
    public String acquisitionMethod;

    @JsonProperty("customerid")
    public Long customerId;

    /**
     * Defaults to 1 unless the caller sets it.
     */
    @JsonProperty("datatype")
    public int dataType = 1;

    @JsonProperty("realnamereceivetype")
    public String realNameReceiveType;

    @JsonProperty("idcardaddress")
    public String idCardAddress;
    @JsonProperty("idcardnumber")
    public String idCardNumber;
    /**
     * A boxed Integer, so it can be null when the key is absent.
     */
    @JsonProperty("idcardtype")
    public Integer idCardType;
    @JsonProperty("internalsname")
    public String internalsName;

    @JsonIgnore
    public String errorMessage;

    @JsonIgnore
    public ViewData viewData;

    /**
     * A String here, whereas RealNameCustomerReceiveDto holds a Customer object; Jackson ignores
     * both.
     */
    @JsonIgnore
    public String tabCustomer;

    @JsonIgnore
    public String internals;
}
