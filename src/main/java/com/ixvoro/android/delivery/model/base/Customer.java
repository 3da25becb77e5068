/*
 * A plain customer record that Jackson maps by binding each public field to a lowercase JSON key,
 * with the update time held as a Joda DateTime.
 */
package com.ixvoro.android.delivery.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

public class Customer {

	@JsonProperty("id")
	public long id;
	@JsonProperty("cuscode")
	public String cusCode;
	@JsonProperty("cusname")
	public String cusName;
	@JsonProperty("cusfullname")
	public String cusFullName;
	@JsonProperty("isopencod")
	public boolean isOpenCod;
	@JsonProperty("updatedtime")
	public DateTime updatedTime;
	@JsonProperty("isdelete")
	public boolean isDelete;

}
