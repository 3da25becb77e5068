/*
 * A plain employee record whose public fields Jackson binds to lowercase JSON keys, with the
 * modification time held as a Joda DateTime.
 */
package com.ixvoro.android.delivery.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class Employee {

	@JsonProperty("employeecode")
	public String employeeCode;
	@JsonProperty("employeetype")
	public String employeeType;
	@JsonProperty("employeename")
	public String employeeName;
	@JsonProperty("ownersite")
	public String ownerSite;
	@JsonProperty("modifytime")
	public DateTime modifyTime;

}
