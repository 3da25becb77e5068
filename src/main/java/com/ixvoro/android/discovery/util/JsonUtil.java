/*
 * Thin Gson wrappers, plus helpers that turn a list of ImageItem into one JSON string per item and
 * parse such a list back into objects of a given class.
 */
package com.ixvoro.android.discovery.util;

import com.google.gson.Gson;
import com.ixvoro.android.discovery.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字段转换JSON（无需无参构造函数，transient 字段不参与）
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Behaves exactly like toJsonList.
     */
    public static ArrayList<String> toStringList(List<ImageItem> items) {
        return toJsonList(items);
    }

    /**
     * 每张图片一个JSON
     */
    public static ArrayList<String> toJsonList(List<ImageItem> items) {
        ArrayList<String> list = new ArrayList<>();
        // A null input gives an empty list rather than null; parseList does the same.
        if (items != null) {
            for (ImageItem item : items) {
                list.add(toJson(item));
            }
        }
        return list;
    }

    public static <T> List<T> parseList(List<String> jsonList, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (jsonList != null) {
            for (String json : jsonList) {
                // Each string is parsed on its own, and the input order is kept.
                list.add(fromJson(json, type));
            }
        }
        return list;
    }
}
