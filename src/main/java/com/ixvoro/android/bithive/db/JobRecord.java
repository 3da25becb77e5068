/*
 * Row type for one job: its owning app and user, a state, request settings, timestamps and the
 * result of the attempt. Room maps each public field to the column named in its annotation, and
 * each column's nullability follows the Java type of its field.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

@Entity
public class JobRecord {
    /**
     * A value of 0 on a new object lets SQLite assign the id; a nonzero id makes the REPLACE
     * insert in JobRecordDao overwrite that row.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;

    @ColumnInfo(name = "state")
    public int state;

    @ColumnInfo(name = "app_id")
    public String appId;

    @ColumnInfo(name = "user_id")
    public String userId;

    @ColumnInfo(name = "job_object_key")
    public String jobObjectKey;

    /**
     * Stored as INTEGER NOT NULL, with 1 for true and 0 for false.
     */
    @ColumnInfo(name = "zip_enabled")
    public boolean zipEnabled;

    @ColumnInfo(name = "request_timeout")
    public int requestTimeout;

    @ColumnInfo(name = "request_max_error_retry")
    public int requestMaxErrorRetry;

    /**
     * Dates pass through DateConverters and are stored as epoch milliseconds; a null date stays
     * NULL.
     */
    @ColumnInfo(name = "create_time")
    public Date createTime;

    @ColumnInfo(name = "upload_time")
    public Date uploadTime;

    @ColumnInfo(name = "result_code")
    public int resultCode;

    @ColumnInfo(name = "oss_object_key")
    public String ossObjectKey;

    @ColumnInfo(name = "result_message")
    public String resultMessage;

    /**
     * Boxed so it can be null, matching the column MIGRATION_1_2 adds without a default; rows that
     * existed before version 2 read back as null.
     */
    @ColumnInfo(name = "delete_after_success")
    public Integer deleteAfterSuccess;

    /**
     * Equality uses only the id, so two records can be equal while their other fields differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof JobRecord) {
            JobRecord p = (JobRecord) o;
            return this.id == p.id;
        }
        return false;
    }
}
