/*
 * A record that pairs a business name and content text with a site name and a numeric site id,
 * each bound to a lowercase JSON key.
 */
package com.ixvoro.android.delivery.model.base;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ProblemDescribe {

	@JsonProperty("businessname")
	public String businessName;
	@JsonProperty("usesite")
	public String useSite;
	@JsonProperty("usesiteid")
	public long useSiteId;
	@JsonProperty("content")
	public String content;

}
