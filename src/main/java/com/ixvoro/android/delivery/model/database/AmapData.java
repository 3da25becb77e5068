/*
 * A Room entity for one location sample tagged with user, site and device. It holds the position,
 * accuracy, altitude, speed and a string creation time.
 */
package com.ixvoro.android.delivery.model.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.fasterxml.jackson.annotation.JsonIgnore;

@Entity
public class AmapData {

    /**
     * Room generates this id, and Jackson leaves it out of JSON.
     */
    @JsonIgnore
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String userCode;

    public String siteCode;

    public String deviceId;

    public double latitude;

    public double longitude;

    public double accuracy;

    public double altitude;

    public double speed;

    public String createTime;

    /**
     * Starts at 0 and is excluded from JSON, so it lives only in the database row.
     */
    @JsonIgnore
    public long updateTime = 0;
}
