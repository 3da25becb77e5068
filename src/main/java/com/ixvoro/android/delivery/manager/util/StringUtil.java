/*
 * Groups small static helpers: lenient number parsing that falls back to 0, rounding money to
 * cents, an XML character check, Base64 encoding and a reversed variant built on it, a wrapping
 * sequence counter, and query-parameter appending. The helpers share no state apart from the
 * sequence counter.
 */
package com.ixvoro.android.delivery.manager.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ixvoro.android.delivery.manager.AppLogger;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

public class StringUtil {

    private static String tag = "StringUtil";

    /**
     * Any text that Integer.valueOf rejects, such as "12a" or a value beyond the int range, yields
     * 0, so a 0 result cannot tell bad input from a real zero.
     */
    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Double parseMoney(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }
        try {
            // roundMoney sits inside the try because BigDecimal.valueOf throws
            // NumberFormatException for "NaN" or "Infinity", and those inputs then also yield 0.
            return roundMoney(Double.valueOf(value));
        } catch (NumberFormatException e) {
            AppLogger.logError(e, new Object[0]);
            return 0d;
        }
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 3.145 rounds to 3.15 even though the
     * binary double lies slightly below 3.145.
     */
    public static double roundMoney(double value) {
        // 保留两位小数并四舍五入
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Null or empty text counts as valid; otherwise every code point must be tab, LF, CR or in the
     * listed ranges, so one other control char rejects the whole string.
     */
    public static boolean isValidXmlText(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        for (int i = 0; i < text.length(); ) {
            int ch = text.codePointAt(i);
            // Advancing by charCount steps over both halves of a surrogate pair; a lone surrogate
            // comes back as its own D800–DFFF value and fails the range test.
            i += Character.charCount(ch);
            if (ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || (ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000)) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * @param data 原始数据
     * @return 编码结果
     * Description: BASE64 编码
     */
    public static String encodeBase64(final String data) {
        // Null and empty input both return null rather than an empty string.
        if (data == null || data.length() == 0) {
            return null;
        }

        String result;
        try {
            // NO_WRAP keeps the output on one line with no trailing newline.
            result = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Log.e(tag, e + "");
            result = null;
        }
        return result;
    }

    // 保证线程同步的计数,判断自增是否到达最大值 0XFFFFFF
    // AtomicInteger[1-0x00FFFFFF]
    private static final AtomicInteger sequence = new AtomicInteger(0x00000001);

    /**
     * Retries until compareAndSet succeeds, so concurrent callers never get the same value from
     * one step. It returns the value from before the increment: at 0x00FFFFFF it returns
     * 0x00FFFFFF and stores 1, so 0 is never returned.
     */
    public static int nextSequence() {
        for (; ; ) {
            int current = sequence.get();
            int next = current + 1;
            if (next > 0x00FFFFFF) {
                next = 0x00000001;
            }
            if (sequence.compareAndSet(current, next)) {
                return current;
            }
        }
    }

    /**
     * Reverses the characters of data, Base64-encodes the result, then reverses the encoded text;
     * empty data gives null.
     */
    public static String encodeReversed(final String data) {
        String tmp = encodeBase64(new StringBuffer(data).reverse().toString());
        return tmp == null ? null : new StringBuffer(tmp).reverse().toString();
    }

    public static String appendQueryParameter(String url, String name, String value) {
        // A null or empty url is returned unchanged; otherwise the Uri builder encodes name and
        // value and appends them after any existing query.
        if (TextUtils.isEmpty(url)) return url;
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter(name, value);
        return builder.toString();
    }

}
