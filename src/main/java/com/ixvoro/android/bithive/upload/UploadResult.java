/*
 * Outcome of one upload, built only through success(key) or failure(message) because the
 * constructor is private. Success leaves the error message empty and keeps the key as data;
 * failure leaves data empty. DbResultRecord stores getObjectPath() on success and getReason() on
 * failure.
 */
package com.ixvoro.android.bithive.upload;

public class UploadResult {

    private boolean success;
    private String errorMessage;
    private String data;

    public static UploadResult success(String key) {
        UploadResult result = new UploadResult();
        result.success = true;
        result.errorMessage = "";
        result.data = key;
        return result;
    }

    public static UploadResult failure(String errorMessage) {
        UploadResult result = new UploadResult();
        result.success = false;
        result.errorMessage = errorMessage;
        result.data = "";
        return result;
    }

    private UploadResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 失败时返回的消息内容
     */
    public String getReason() {
        return errorMessage;
    }

    /**
     * 获取成功后返回的数据。
     */
    public String getObjectPath() {
        return data;
    }
}
