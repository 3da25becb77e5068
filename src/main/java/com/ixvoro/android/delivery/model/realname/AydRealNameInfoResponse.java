/*
 * A Jackson-mapped identity record with a name, card id, address and type, an image URL and a
 * phone. name uses its field name as its key.
 */
package com.ixvoro.android.delivery.model.realname;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AydRealNameInfoResponse {
    public String name;
    @JsonProperty("cardid")
    public String cardId;
    @JsonProperty("cardaddress")
    public String cardAddress;
    @JsonProperty("cardtype")
    public String cardType;
    @JsonProperty("imgurl")
    public String imgUrl;
    @JsonProperty("phone")
    public String phone;

}
