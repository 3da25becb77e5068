/*
 * A Jackson-mapped name with a certificate number and type; name binds under its own field name.
 */
package com.ixvoro.android.delivery.model.realname;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AliRealNameInfoResponse {

    public String name;
    @JsonProperty("certno")
    public String cardId;
    @JsonProperty("certtype")
    public String cardType;

}
