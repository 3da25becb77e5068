/*
 * Queries and writes JobRecord rows: lookup by app, user and state, lookup by id, update by
 * primary key, and insert.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface JobRecordDao {
    @Query("SELECT * FROM JobRecord WHERE app_id = :appId AND user_id = :userId AND state = :state")
    List<JobRecord> findByAppUserState(String appId, String userId, int state);

    @Query("SELECT * FROM JobRecord WHERE id = :id")
    JobRecord findById(long id);

    @Update
    void update(JobRecord jobRecord);

    /**
     * REPLACE removes any row with the same id before inserting, so inserting an already-saved
     * record overwrites it and returns the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(JobRecord jobRecord);
}
