/*
 * Carries the user's profile, balances and WeChat/Alipay binding state, filled from JSON through
 * @JsonProperty and passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order with matching methods,
 * because a Parcel stores no field names. A shift in one side shifts every later field. CREATOR is
 * how the platform rebuilds an instance from a Parcel.
 */
package com.ixvoro.android.delivery.model.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Describe：用户信息
 */
public class UserInfo implements Parcelable {

    @JsonProperty("userid")
    public String UserId;//用户Id

    @JsonProperty("username")
    public String UserName;//用户名称

    @JsonProperty("phonenumber")
    public String PhoneNumber;//手机号码

    @JsonProperty("haspaymentcode")
    public boolean HasPaymentCode;//是否有支付码

    /**
     * Boxed Double, so an absent JSON value stays null; the parcel code keeps that null through
     * writeValue and readValue.
     */
    @JsonProperty("balance")
    public Double Balance;//余额

    @JsonProperty("usablebalance")
    public Double usableBalance;  //可用余额

    @JsonProperty("frozenbalance")
    public Double frozenBalance; //冻结的

    @JsonProperty("rewardenabled")
    public boolean RewardEnabled;//奖励是否可提现

    @JsonProperty("reward")
    public Double Reward;//奖励

    @JsonProperty("weixinusername")
    public String WeixinUserName;//微信用户昵称

    @JsonProperty("weixinbindaccount")
    public String WeixinBindAccount;

    @JsonProperty("weixinbindaccountstatus")
    public Integer WeixinBindAccountStatus;//微信绑定状态

    @JsonProperty("weixinbindaccountstatusdescription")
    public String WeixinBindAccountStatusDescription;//微信绑定状态描述

    @JsonProperty("alipaybindaccount")
    public String AlipayBindAccount;//支付宝账号

    @JsonProperty("alipaybindaccountname")
    public String AlipayBindAccountName;//支付宝呢昵称

    @JsonProperty("alipaybindaccountstatus")
    public Integer AlipayBindAccountStatus;//支付宝状态

    @JsonProperty("alipaybindaccountstatusdescription")
    public String AlipayBindAccountStatusDescription;//支付宝描述

    /**
     * Needed by Jackson, which creates the object before setting fields, because the Parcel
     * constructor alone would leave no no-arg constructor.
     */
    public UserInfo() {

    }

    public UserInfo(Parcel in) {
        UserId = in.readString();
        // PhoneNumber comes before UserName here and in writeToParcel, unlike the declaration
        // order; both methods must change together.
        PhoneNumber = in.readString();
        UserName = in.readString();
        Balance = (Double) in.readValue(Double.class.getClassLoader());
        usableBalance = (Double) in.readValue(Double.class.getClassLoader());
        frozenBalance = (Double) in.readValue(Double.class.getClassLoader());
        Reward = (Double) in.readValue(Double.class.getClassLoader());

        // Booleans travel as one byte each: any nonzero value reads back as true, matching the 1
        // or 0 written.
        HasPaymentCode = in.readByte() != 0;
        RewardEnabled = in.readByte() != 0;


        WeixinUserName = in.readString();
        WeixinBindAccount = in.readString();
        // Stored as a nullable value in the parcel.
        WeixinBindAccountStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        WeixinBindAccountStatusDescription = in.readString();

        AlipayBindAccount = in.readString();
        AlipayBindAccountName = in.readString();
        AlipayBindAccountStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        AlipayBindAccountStatusDescription = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserId);
        dest.writeString(PhoneNumber);
        dest.writeString(UserName);
        // writeValue tags each value with its type, so a null Double is written and read back as
        // null; writeDouble would fail unboxing a null.
        dest.writeValue(Balance);
        dest.writeValue(usableBalance);
        dest.writeValue(frozenBalance);
        dest.writeValue(Reward);

        dest.writeByte((byte) (HasPaymentCode ? 1 : 0));
        dest.writeByte((byte) (RewardEnabled ? 1 : 0));

        dest.writeString(WeixinUserName);
        dest.writeString(WeixinBindAccount);
        dest.writeValue(WeixinBindAccountStatus);
        dest.writeString(WeixinBindAccountStatusDescription);

        dest.writeString(AlipayBindAccount);
        dest.writeString(AlipayBindAccountName);
        dest.writeValue(AlipayBindAccountStatus);
        dest.writeString(AlipayBindAccountStatusDescription);

    }

    /**
     * Used by the platform to unmarshal; newArray returns an array of the asked size with every
     * slot null.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
