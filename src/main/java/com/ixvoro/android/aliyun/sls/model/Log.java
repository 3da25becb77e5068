/*
 * One log entry, which LogGroup turns into a JSON object holding __time__ and its key/value pairs.
 */
package com.ixvoro.android.aliyun.sls.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One log line: its time in epoch seconds and its content pairs.
 */
public class Log {
    /**
     * Defaults to the creation time in whole epoch seconds, stored as an int.
     */
    private int time = (int) (System.currentTimeMillis() / 1000);
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putTime(int time) {
        this.time = time;
    }

    public void putContent(String key, String value) {
        // A null value is stored as an empty string, and a repeated key replaces the earlier value
        // in place.
        contents.put(key, value == null ? "" : value);
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__time__", time);
        for (Map.Entry<String, String> e : contents.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json;
    }
}
