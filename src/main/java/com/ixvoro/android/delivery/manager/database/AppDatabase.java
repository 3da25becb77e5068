/*
 * Defines the Room database over five entity tables at schema version 3 and stores DateTime
 * columns through DateTimeConverter. getInstance hands out one process-wide instance, building the
 * file on first use with two migration steps, 1→2 and 2→3. Room chains these steps, so a version-1
 * file runs both in order. getAppDao then supplies the queries.
 */
package com.ixvoro.android.delivery.manager.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvoro.android.delivery.model.base.TabSignState;
import com.ixvoro.android.delivery.model.database.AmapCache;
import com.ixvoro.android.delivery.model.database.AmapData;
import com.ixvoro.android.delivery.model.database.AppData;
import com.ixvoro.android.delivery.model.database.BillCode;

@Database(entities = {
        AppData.class,
        BillCode.class,
        AmapData.class,
        AmapCache.class,
        TabSignState.class
}, version = 3, exportSchema = false)
@TypeConverters({DateTimeConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    // volatile, so a thread that sees a non-null value also sees the fully built database.
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from building
            // two databases.
            synchronized (AppDatabase.class) {
                if (instance != null) {
                    return instance;
                }
                // allowMainThreadQueries lets AppDao calls run on the UI thread without Room
                // throwing.
                instance = Room.databaseBuilder(context, AppDatabase.class, "AppData.db")
                        .allowMainThreadQueries()
                        .addMigrations(createMigration(1, 2))
                        .addMigrations(createMigration(2, 3))
                        .build();
            }
        }
        return instance;
    }

    // Both steps share one Migration body that picks its SQL from endVersion alone; an endVersion
    // other than 2 or 3 runs no SQL.
    private static Migration createMigration(final int startVersion, final int endVersion) {
        return new Migration(startVersion, endVersion) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                switch (endVersion) {
                    case 2:
                        database.execSQL("ALTER TABLE BillCode ADD COLUMN code TEXT");
                        break;
                    case 3:
                        // This column list must match the TabSignState entity exactly, because
                        // Room checks the table after migrating and throws on any difference.
                        database.execSQL("CREATE TABLE IF NOT EXISTS `TabSignState` (`code` TEXT NOT NULL, `name` TEXT, `isDelete` INTEGER NOT NULL, `syncVersion` INTEGER NOT NULL, `siteCode` TEXT, PRIMARY KEY(`code`))");
                }
            }
        };
    }

    public abstract AppDao getAppDao();
}
