/*
 * A Room entity that caches an address string against a latitude and longitude pair.
 */
package com.ixvoro.android.delivery.model.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class AmapCache {
    /**
     * Room assigns this id on insert while it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public double latitude;

    public double longitude;

    public String address;
}
