/*
 * A record of a problem code, its problem text and a site type, mapped by Jackson.
 */
package com.ixvoro.android.delivery.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProblemType {

	@JsonProperty("problemcode")
	public String problemCode;
	@JsonProperty("problem")
	public String problem;
	@JsonProperty("sitetype")
	public String siteType;

}
