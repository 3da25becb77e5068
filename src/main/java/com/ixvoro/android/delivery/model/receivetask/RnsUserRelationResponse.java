/*
 * Jackson-mapped record tying a user code and a bill code to a guid, with the isPreRealName flag
 * and a sourceDb value.
 */
package com.ixvoro.android.delivery.model.receivetask;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RnsUserRelationResponse {

    @JsonProperty("guid")
    public String guid;
    @JsonProperty("usercode")
    public String userCode;
    @JsonProperty("isprerealname")
    public boolean isPreRealName;
    @JsonProperty("sourcedb")
    public String sourceDb;
    @JsonProperty("billcode")
    public String billCode;
}
