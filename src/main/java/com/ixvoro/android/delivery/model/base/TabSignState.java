/*
 * Serves both as a Jackson JSON model and as a Room entity stored in the TabSignState table, where
 * rows are keyed by code.
 */
package com.ixvoro.android.delivery.model.base;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

@Entity(tableName = "TabSignState")
public class TabSignState {

	@JsonProperty("name")
	@ColumnInfo(name = "name")
	public String name;

	/**
	 * code is the Room primary key and is marked NonNull, so every stored row needs a non-null
	 * code.
	 */
	@JsonProperty("code")
	@PrimaryKey
	@ColumnInfo(name = "code")
	@NonNull
	public String code;

	@JsonProperty("syncversion")
	@ColumnInfo(name = "syncVersion")
	public long syncVersion;

	@JsonProperty("isdelete")
	@ColumnInfo(name = "isDelete")
	public boolean isDelete;

	/**
	 * Jackson ignores siteCode, so JSON parsing never fills it; it exists only as a Room column
	 * and must be set in code.
	 */
	@JsonIgnore
	@ColumnInfo(name = "siteCode")
	public String siteCode;

}
