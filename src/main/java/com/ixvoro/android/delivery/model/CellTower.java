/*
 * Cell tower snapshot nested in FileUploadRequest under the celltowerinfo key. It is Serializable,
 * so it can also pass through Java serialization.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CellTower implements Serializable {
    /**
     * Boxed Long values let a missing reading stay null instead of becoming 0.
     */
    @JsonProperty("signalstrength")
    public Long signalStrength;
    @JsonProperty("networkid")
    public Long networkId;
    @JsonProperty("systemid")
    public Long systemId;

    @JsonProperty("radiotype")
    public String radioType;

    @JsonProperty("mcc")
    public String mcc;

    @JsonProperty("mnc")
    public String mnc;
    /**
     * 小区ID
     */
    @JsonProperty("cellid")
    public String cellID;
    @JsonProperty("lac")
    public String lac;

    /**
     * 基站扰码
     */
    @JsonProperty("psc")
    public String psc;
}
