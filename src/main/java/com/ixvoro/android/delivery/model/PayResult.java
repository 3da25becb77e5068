/*
 * Parses a payment result into status, result and memo strings, either from a semicolon-separated
 * string or from a map. Fields stay null when the input is empty or null, or when a key is absent.
 * The getters return the parsed values, and toString rebuilds the braced string form.
 */
package com.ixvoro.android.delivery.model;

import android.text.TextUtils;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult))
            return;

        // Each segment has the form key={value}. For example,
        // "resultStatus={A};memo={};result={ok}" gives the status "A", the memo "" and the result
        // "ok".
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // The test includes the equals sign because the resultStatus segment also starts with
            // "result" and must not be read as the result.
            if (resultParam.startsWith("result=")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    public PayResult(Map<String, String> rawResult) {

        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }

        // Only the three known keys are copied, and any other key is ignored.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    /**
     * Returns the text between the first "key={" and the last "}" in the segment. If the segment
     * has no closing brace, substring throws StringIndexOutOfBoundsException.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Splits on "&" and takes the first part that starts with key. It drops everything up to the
     * "=" plus one more character, and it drops the last character. For example, id="42" gives 42.
     * Returns null when no part matches.
     */
    public String getIdValue(String content, String key) {
        String[] temps = content.split("\\&");
        for (String temp : temps) {
            if (temp.startsWith(key)) {
                String value = temp.substring(temp.indexOf("=") + 2, temp.length() - 1);
                return value;
            }
        }
        return null;
    }

    /**
     * @return the resultStatus
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * @return the memo
     */
    public String getMemo() {
        return memo;
    }

    /**
     *
     * @return the result
     */
    public String getResult() {
        return result;
    }

}
