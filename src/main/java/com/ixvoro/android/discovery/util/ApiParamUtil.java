/*
 * Converts API parameters to and from JSON with one shared Jackson ObjectMapper. The mapper reads
 * and writes fields directly, whatever their visibility, and ignores unknown properties when
 * parsing. Strings pass through unchanged so they are not wrapped in quotes. Jackson IOExceptions
 * are rethrown unchecked as IllegalArgumentException.
 */
package com.ixvoro.android.discovery.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * 接口参数与JSON转换（与ApiServiceImp相同的字段映射）
 */
public class ApiParamUtil {
    /**
     * Field visibility ANY lets private fields without getters be serialized, and disabling
     * FAIL_ON_UNKNOWN_PROPERTIES makes extra keys in a response be skipped instead of failing the
     * parse.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 字符串原样传递，其他对象转成JSON
     */
    public static String toParam(Object value) {
        // null comes back as null, since casting null to String is allowed. "abc" comes back as
        // abc, not as the quoted JSON string "\"abc\"".
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return toJson(value);
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * null 返回 null；无法解析（包括空串）时抛出 IllegalArgumentException
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 菜单接口的 appId 参数：发现号的标识
     */
    public static String buildParams(String peer) {
        // peer is a String or null, so it is returned unchanged by the first branch of toParam.
        return toParam(peer);
    }
}
