package com.ixvoro.android.bslog.core;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One log before it is stored: the log store it goes to, the user it is grouped under and its
 * key/value pairs.
 */
public class LogData {
    public String logStore;
    public String topic;
    public Date logTime = new Date();
    public Map<String, String> data = new HashMap<>();

    public void put(String key, String value) {
        data.put(key, value);
    }
}
