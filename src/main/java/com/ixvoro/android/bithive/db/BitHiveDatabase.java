/*
 * Declares the Room database over the JobRecord and FileTarget tables at schema version 2 and
 * hands out one shared instance. getInstance builds it on the first call with the 1-to-2 migration
 * registered, and callers reach the tables through the two DAO accessors.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

@Database(entities = {JobRecord.class, FileTarget.class}, version = 2)
@TypeConverters({DateConverters.class})
public abstract class BitHiveDatabase extends RoomDatabase {
    public abstract JobRecordDao jobRecordDao();

    public abstract FileTargetDao fileTargetDao();

    // Volatile so that the double-checked null test in getInstance sees a fully built instance
    // from other threads.
    private static volatile BitHiveDatabase instance;

    public static BitHiveDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BitHiveDatabase.class) {
                if (instance == null) {
                    // Uses the application context, so the shared instance does not keep a
                    // reference to the caller's context.
                    instance = Room.databaseBuilder(context.getApplicationContext(), BitHiveDatabase.class, "BitHive.db")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adds the column as nullable with no default, so rows from version 1 read back with a
            // null deleteAfterSuccess.
            database.execSQL("ALTER TABLE JobRecord ADD COLUMN delete_after_success INTEGER");
        }
    };
}
