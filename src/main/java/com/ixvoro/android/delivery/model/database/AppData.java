package com.ixvoro.android.delivery.model.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.joda.time.DateTime;

@Entity
public class AppData {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String site;

    public String user;

    public String type;

    public String key;

    public String data;

    /**
     * Set when the object is constructed, not when it is saved.
     */
    public DateTime time = DateTime.now();

}
