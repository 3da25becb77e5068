/*
 * A plain holder, with no JSON annotations, for collected identity fields. cardType is a boxed
 * Integer, so it can be null.
 */
package com.ixvoro.android.delivery.model.realname;

/**
 * @Description 采集信息+验证所需数据
 */
public class CollectInfo {
    //验证码
    public String qrCode;

    public String acquisitionMethod;

    public String name;

    public String cardId;

    public String address;

    public String mobile;

    public Integer cardType;

    public String userAvatar;

}
