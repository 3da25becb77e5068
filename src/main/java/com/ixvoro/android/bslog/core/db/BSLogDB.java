/*
 * Room database at version 1 with the single BSLogItem table; Date fields are stored through
 * LogConverters, and getLogItemDao is the only data access.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

@Database(entities = LogItem.class, version = 1)
@TypeConverters({LogConverters.class})
public abstract class BSLogDB extends RoomDatabase {
    public abstract LogItemDao getLogItemDao();
}
