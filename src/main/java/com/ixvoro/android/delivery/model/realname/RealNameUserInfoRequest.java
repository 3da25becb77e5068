package com.ixvoro.android.delivery.model.realname;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Jackson-mapped request carrying a weixin code, a mobile number, a card id, a nullable Integer
 * card type and the card's last six digits.
 */
public class RealNameUserInfoRequest {
    @JsonProperty("weixincode")
    public String weixinCode;
    @JsonProperty("mobile")
    public String mobile;
    @JsonProperty("cardid")
    public String cardId;
    @JsonProperty("cardtype")
    public Integer cardType;
    @JsonProperty("cardlastsixdigits")
    public String cardLastSixDigits;

}
