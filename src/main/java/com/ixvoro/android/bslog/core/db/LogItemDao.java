/*
 * Room DAO for BSLogItem: read a batch of rows, insert one or many rows, and delete rows by id.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface LogItemDao {
    /**
     * Returns the first limit rows without an ORDER BY; BSLogUploader passes 1000.
     */
    @Query("SELECT * FROM BSLogItem limit :limit")
    List<LogItem> queryRecent(int limit);

    @Insert
    void insertList(List<LogItem> items);

    /**
     * REPLACE means an item whose id already exists overwrites that row, whereas insertList aborts
     * on such a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LogItem... item);

    @Delete
    void delete(List<LogItem> items);
}
