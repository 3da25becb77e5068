/*
 * Converts objects to and from JSON text through one shared Jackson ObjectMapper, built once when
 * the class loads. Every public method catches failures, logs the message with its input through
 * AppLogger, and returns null. Callers therefore cannot tell bad input from a null value.
 */
package com.ixvoro.android.delivery.manager.util;

import com.ixvoro.android.delivery.manager.AppLogger;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;

/**
 * JSON serialization/deserialization utility.
 * Wraps Jackson ObjectMapper with Joda-Time serialization support
 * and predefined date format.
 */
public class JsonUtils {

    private static final JsonUtils instance = new JsonUtils();

    private ObjectMapper mapper;

    private JsonUtils() {
        this.mapper = new ObjectMapper();
        // Times are written as hours:minutes:seconds:milliseconds, with a colon before the
        // milliseconds and a numeric offset after them, such as T14:05:09:123+0800, in the
        // device's default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ");
        format.setTimeZone(TimeZone.getDefault());
        this.mapper.setDateFormat(format);
        this.mapper.setTimeZone(DateTimeZone.getDefault().toTimeZone());
        this.mapper.registerModule(new JodaModule());
        // JSON properties that the target type lacks are ignored instead of failing the read.
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static String toJson(Object obj) {
        try {
            return obj == null ? null : instance.mapper.writeValueAsString(obj);
        } catch (Exception e) {
            AppLogger.saveLogEntry(e.getMessage(), obj);
            return null;
        }
    }

    public static <T> T fromJsonRef(String json, TypeReference ref) {
        try {
            return json == null ? null : (T) instance.mapper.readValue(json, ref);
        } catch (Exception e) {
            AppLogger.saveLogEntry(e.getMessage(), json);
            return null;
        }
    }

    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        try {
            return json == null ? null : instance.mapper.readValue(json, clazz);
        } catch (Exception e) {
            AppLogger.saveLogEntry(e.getMessage(), json);
            return null;
        }
    }

    public static <T> T fromJsonType(String json, JavaType javaType) {
        try {
            // Unlike the other readers, this one has no null guard. A null json reaches readValue,
            // the exception is caught and logged, and null is returned.
            return instance.mapper.readValue(json, javaType);
        } catch (Exception e) {
            AppLogger.saveLogEntry(e.getMessage(), json);
            return null;
        }
    }
}
