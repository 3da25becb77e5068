/*
 * Lets Room store Joda DateTime values as epoch milliseconds. A null DateTime is written as 0, so
 * it reads back as the epoch, not null.
 */
package com.ixvoro.android.delivery.manager.database;

import android.arch.persistence.room.TypeConverter;

import org.joda.time.DateTime;

public class DateTimeConverter {
    @TypeConverter
    public static DateTime fromMillis(long millis) {
        return new DateTime(millis);
    }

    @TypeConverter
    public static long toMillis(DateTime value) {
        if (value == null) {
            return 0;
        }
        return value.getMillis();
    }
}
