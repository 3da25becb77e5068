/*
 * Row type for one file path tied to a job through recordId; Room reads and writes the public
 * fields directly.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class FileTarget {
    /**
     * Left at 0 on a new object, so the insert binds NULL and SQLite assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "path")
    public String path;

    @ColumnInfo(name = "record_id")
    public long recordId;

    /**
     * Identity is the id alone, so two unsaved targets with id 0 compare equal whatever their
     * paths.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FileTarget) {
            FileTarget p = (FileTarget) o;
            return this.id == p.id;
        }
        return false;
    }
}
