/*
 * Collects Log entries and writes them, with a topic and source, into the JSON string that
 * LogClient compresses and posts.
 */
package com.ixvoro.android.aliyun.sls.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of log lines sent in one post, under one topic and source.
 */
public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void putLog(Log log) {
        logs.add(log);
    }

    /**
     * The post body: {"__topic__","__source__","__logs__":[{"__time__",...}]}.
     */
    public String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            // A JSONException from any entry propagates to the caller.
            array.put(log.toJson());
        }
        JSONObject json = new JSONObject();
        // A null topic or source is sent as an empty string; an empty group still yields an empty
        // __logs__ array.
        json.put("__topic__", topic == null ? "" : topic);
        json.put("__source__", source == null ? "" : source);
        json.put("__logs__", array);
        return json.toString();
    }
}
