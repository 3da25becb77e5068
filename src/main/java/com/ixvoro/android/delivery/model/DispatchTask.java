/*
 * One delivery task from the server, with order and bill ids, receiver contact and address,
 * protocol, direct and problem flags, cod amounts and receipt state, delay status, remark, and
 * times and coordinates. Primitive fields read 0 or false when their key is absent.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class DispatchTask {

    /**
     * Local only, like dispatchDistance and userCode below; Jackson neither reads nor writes these
     * three fields.
     */
    @JsonIgnore
    public Long CID;

    @JsonProperty("orderid")
    public String orderId;

    @JsonProperty("ordertype")
    public String orderType;

    @JsonProperty("isprotocol")
    public boolean isProtocol;

    @JsonProperty("isdirectdisp")
    public boolean isDirectDisp;

    @JsonProperty("acceptman")
    public String acceptMan;

    @JsonProperty("acceptmobile")
    public String acceptMobile;

    @JsonProperty("acceptphone")
    public String acceptPhone;

    @JsonProperty("address")
    public String address;

    @JsonProperty("isproblem")
    public boolean isProblem;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("insurevalue")
    public double insureValue;

    @JsonProperty("codamount")
    public double amountCOD;

    @JsonProperty("codreceiptstatus")
    public String receiptCODStatus;

    @JsonProperty("codreceiptamount")
    public double receiptCODAmount;

    @JsonProperty("codreceipttype")
    public String receiptCODType;

    @JsonProperty("dispdelaystatus")
    public String disDelayStatus;

    @JsonProperty("remark")
    public String remark;

    /**
     * Both time keys are read into Joda DateTime values, so the mapper must support that type.
     */
    @JsonProperty("dispendtime")
    public DateTime dispatchEndTime;

    @JsonProperty("scantime")
    public DateTime scanTime;

    @JsonProperty("reclongitude")
    public double recLongitude;

    @JsonProperty("reclatitude")
    public double recLatitude;

    @JsonIgnore
    public double dispatchDistance;

    @JsonIgnore
    public String userCode;

}
