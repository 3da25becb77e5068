/*
 * Top-level tracking reply for one bill code, bundling party details, normal and problem scan
 * histories, and weight and money figures. Jackson builds each list element as the typed class
 * named in the generic, so changing those classes' keys changes what this reply can read.
 */
package com.ixvoro.android.delivery.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class BillTrackComplex {

    @JsonProperty("billinfolist")
    public List<BillTrackBillInfo> billInfoList;

    @JsonProperty("billcode")
    public String billCode;

    @JsonProperty("problemscanlist")
    public List<BillTrackProblemScan> problemScanList;

    @JsonProperty("normalscanlist")
    public List<BillTrackNormalScan> normalScanList;

    @JsonProperty("chargedweight")
    public double chargedWeight;

    @JsonProperty("freight")
    public double freight;

    @JsonProperty("codcharge")
    public double codCharge;

    @JsonProperty("insurevalue")
    public double insureValue;

    @JsonProperty("freightcollect")
    public double freightCollect;

}
