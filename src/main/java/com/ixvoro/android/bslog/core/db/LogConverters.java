/*
 * Converts log data for Room storage: Date fields are stored as epoch-millisecond Longs and back,
 * and in-memory LogData objects become LogItem rows.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.room.TypeConverter;
import android.support.annotation.NonNull;

import com.ixvoro.android.bslog.core.LogData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LogConverters {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        // Null passes through as null, so a nullable column maps to a null Date; 1000L becomes one
        // second after the epoch.
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    /**
     * Builds a new list in input order; an empty input yields an empty list.
     */
    public static List<LogItem> toEntityList(@NonNull List<LogData> logDataList) {
        List<LogItem> items = new ArrayList<>();
        for (LogData logData : logDataList) {
            items.add(toEntity(logData));
        }
        return items;
    }

    public static LogItem toEntity(@NonNull LogData logData) {
        LogItem item = new LogItem();
        // The topic value is stored in userId.
        item.userId = logData.topic;
        item.logTime = logData.logTime;
        item.store = logData.logStore;
        // The data is stored as JSON text by wrapping it in a JSONObject and taking its string
        // form.
        item.data = new JSONObject(logData.data).toString();
        return item;
    }
}
