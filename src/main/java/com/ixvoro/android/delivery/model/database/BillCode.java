package com.ixvoro.android.delivery.model.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.joda.time.DateTime;

@Entity
public class BillCode {
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String bill;

    public String user;

    public String site;

    public String type;

    public String code;

    public String data;

    /**
     * Takes the construction moment, so an object built long before insert keeps that earlier
     * time.
     */
    public DateTime time = DateTime.now();
}
