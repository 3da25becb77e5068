/*
 * Lists the file targets attached to one job record and inserts new ones, returning the row id
 * that SQLite assigns.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface FileTargetDao {
    @Query("SELECT * FROM FileTarget WHERE FileTarget.record_id = :recordId")
    List<FileTarget> findByRecordId(long recordId);

    @Insert
    long insert(FileTarget fileTarget);
}
