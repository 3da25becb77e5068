/*
 * Room entity for one stored log row in BSLogItem: store name, user id, timestamp and JSON text,
 * with an id that SQLite assigns when the row is inserted with id null.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "BSLogItem", indices = {@Index("userid"), @Index("store"),@Index("logTime")})
public class LogItem {
    @PrimaryKey(autoGenerate = true)
    public Integer id;
    @ColumnInfo(name = "userid")
    public String userId;
    public String store;
    // Persisted as an INTEGER through LogConverters.
    public Date logTime;
    public String data;
}
