/*
 * One receive task, filled by Jackson and shown through Android data binding. Jackson fills the
 * public fields and the annotated private ones from the task JSON. Several setters call
 * notifyPropertyChanged so that bound views refresh. The two distance fields are ignored by
 * Jackson and are set only through their setters. Helper methods build display text, such as the
 * joined addresses and the formatted creation time, and turn the raw status code strings into
 * checks.
 */
package com.ixvoro.android.delivery.model.receivetask;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

import com.ixvoro.android.delivery.manager.util.DeviceUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;

public class ReceiveTaskInfo extends BaseObservable {
    @JsonProperty("statusid")
    public long statusId;

    @JsonProperty("billcode")
    public String billCode;

    @Bindable
    public String getBillCode() {
        return billCode;
    }

    /**
     * Writing the public field directly skips the notification, so bound views refresh only when
     * changes go through this setter. Id 3 is used by no other setter here.
     */
    public void setBillCode(String billCode) {
        this.billCode = billCode;
        notifyPropertyChanged(3);
    }

    @JsonProperty("logisticid")
    public String logisticId;

    @JsonProperty("statusname")
    public String statusName;


    @JsonProperty("name")
    public String name;

    @JsonProperty("isdirectdisp")
    public boolean isDirectDisp;

    @JsonProperty("phone")
    public String phone;

    @JsonProperty("mobile")
    public String mobile;

    @JsonProperty("itemname")
    public String itemName;

    @JsonProperty("remark")
    public String remark;

    /**
     * It is private but annotated, so Jackson still fills it from "itemweight"; other code reads
     * it through getWeight. postFee below works the same way.
     */
    @JsonProperty(value = "itemweight")
    private double weight;

    @Bindable
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
        notifyPropertyChanged(9);
    }

    @JsonProperty("piece")
    public int piece;

    @JsonProperty("orderflag")
    public String orderFlag;

    // 快捷码
    @JsonProperty("stampcode")
    public String quickOrder;


    @Bindable
    public String getQuickOrder() {
        return quickOrder;
    }

    public void setQuickOrder(String quickOrder) {
        this.quickOrder = quickOrder;
        notifyPropertyChanged(7);
    }

    // 内部任务状态
    @JsonProperty("internalstatuscode")
    public String statusCode;
    @JsonProperty("insurancevalue")
    public double insurePrice;
    // 付款状态
    @JsonProperty("paymentstatus")
    public String paymentStatus;

    //收件方约揽时间
    @JsonProperty("sendendtime")
    public DateTime sendEndTime;

    @JsonProperty("recdelaystatus")
    public String recDelayStatus;

    @JsonProperty("sendlatitude")
    public double sendLatitude;
    @JsonProperty("sendlongitude")
    public double sendLongitude;


    @JsonProperty("consignee")
    public String consignee;
    @JsonProperty("consigneemobile")
    public String consigneeMobile;
    @JsonProperty("consigneephone")
    public String consigneePhone;
    @JsonProperty("consigneeprov")
    public String consigneeProv;
    @JsonProperty("consigneecity")
    public String consigneeCity;
    @JsonProperty("consigneecounty")
    public String consigneeCounty;
    @JsonProperty("shippingaddress")
    public String shippingAddress;


    @JsonProperty("reclatitude")
    public double recLatitude;
    @JsonProperty("reclongitude")
    public double recLongitude;


    @JsonProperty("postfee")
    private double postFee;


    @JsonProperty("createdtime")
    public DateTime createdTime;


    @JsonProperty("provname")
    public String provName;

    @JsonProperty("cityname")
    public String cityName;

    @JsonProperty("countyname")
    public String countyName;

    @JsonProperty("address")
    public String address;

    @JsonProperty("datasource")
    public String dataSource;

    /**
     * Jackson ignores it in both directions, so it stays 0.0 until setSenderToReceiverDistance
     * runs; the same holds for distance and setDistance.
     */
    @JsonIgnore
    public double senderToReceiverDistance;

    @JsonIgnore
    public double distance;

    @JsonProperty("customersource")
    public String customerSource;

    @Bindable
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        notifyPropertyChanged(5);
    }
    @Bindable
    public double getSenderToReceiverDistance() {
        return senderToReceiverDistance;
    }

    public void setSenderToReceiverDistance(double senderToReceiverDistance) {
        this.senderToReceiverDistance = senderToReceiverDistance;
        notifyPropertyChanged(8);
    }
    /**
     * Turns the Joda field into display text. A null time gives "". Otherwise the time goes
     * through toDate and is formatted as year/month/day with 24-hour time, in the device's default
     * time zone. A fresh SimpleDateFormat is built on each call.
     */
    @Bindable
    public String getCreatedTime() {
        if (createdTime == null) {
            return "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            return format.format(createdTime.toDate());
        }
    }

    /**
     * It takes a DateTime while the bindable getter returns a String, so callers write the raw
     * time and read formatted text.
     */
    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
        notifyPropertyChanged(4);
    }

    @Bindable
    public double getPostFee() {
        return postFee;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
        notifyPropertyChanged(6);
    }


    /**
     * Joins province, city, county and street with no separator and skips null or empty parts. For
     * example, a null city gives province+county+address, and four empty parts give "".
     */
    public String getSenderAddr() {
        StringBuffer senderAddr = new StringBuffer();
        senderAddr.append(TextUtils.isEmpty(provName) ? "" : provName);
        senderAddr.append(TextUtils.isEmpty(cityName) ? "" : cityName);
        senderAddr.append(TextUtils.isEmpty(countyName) ? "" : countyName);
        senderAddr.append(TextUtils.isEmpty(address) ? "" : address);
        return senderAddr.toString();
    }

    /**
     * Same joining rule as getSenderAddr, applied to the consignee's province, city, county and
     * shipping address.
     */
    public String getReceiverAddr() {
        StringBuffer receiverAddr = new StringBuffer();
        receiverAddr.append(TextUtils.isEmpty(consigneeProv) ? "" : consigneeProv);
        receiverAddr.append(TextUtils.isEmpty(consigneeCity) ? "" : consigneeCity);
        receiverAddr.append(TextUtils.isEmpty(consigneeCounty) ? "" : consigneeCounty);
        receiverAddr.append(TextUtils.isEmpty(shippingAddress) ? "" : shippingAddress);
        return receiverAddr.toString();
    }

    /**
     * A null orderFlag gives false, "10" (in any case) gives false, and any other value gives
     * true.
     */
    public boolean isProtocol() {
        return orderFlag != null && !orderFlag.equalsIgnoreCase("10");
    }

    /**
     * Returns -1 when sendEndTime is null; otherwise returns DeviceUtils.diffMinutes between that
     * time and the current moment.
     */
    public long getDelayTime() {
        if (sendEndTime != null) {
            return DeviceUtils.diffMinutes(sendEndTime, new DateTime());
        }
        return -1;
    }

    /**
     * True only when recDelayStatus is non-empty and equals "03", ignoring case; null gives false.
     */
    public boolean isOverTime() {
        return !TextUtils.isEmpty(recDelayStatus) && recDelayStatus.equalsIgnoreCase("03");
    }

    /**
     * Null counts as unpaid and so does "0"; any other non-null value, for example "1", counts as
     * paid.
     */
    public boolean isPaid() {
        return paymentStatus != null && !paymentStatus.equalsIgnoreCase("0");
    }

    /**
     * TextUtils.equals is null-safe and exact, so a null statusCode gives false. It checks the
     * same two codes as isCollected.
     */
    public boolean isReceived() {
        return TextUtils.equals(statusCode, "03") || TextUtils.equals(statusCode, "16");
    }
    /**
     * True for "08" or "11", the two codes the default ReceiveTaskRequest asks for besides "03"
     * and "16".
     */
    public boolean isNonReceived() {
        return TextUtils.equals(statusCode, "08") || TextUtils.equals(statusCode, "11");
    }
    /**
     * Guards against null first, then matches "03" or "16" ignoring case; for these digit codes it
     * agrees with isReceived.
     */
    public boolean isCollected() {
        if (statusCode == null) {
            return false;
        }
        return statusCode.equalsIgnoreCase("03") || statusCode.equalsIgnoreCase("16");
    }
}
