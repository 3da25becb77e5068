package com.ixvoro.android.bslog.core.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Temporary log credentials. Expiration is UTC, e.g. 2020-01-01T08:00:00Z.
 */
public class StsCredentials {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    public String Expiration;

    /**
     * True once the expiration has passed, or when it can't be read.
     */
    public boolean outTime() {
        if (Expiration == null) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(Expiration).getTime() <= System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }
}
