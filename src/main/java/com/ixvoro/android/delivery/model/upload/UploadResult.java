/*
 * Collects the outcome of a submission: callers add each record to the success or fail list, then
 * look up a bill code or build a summary message. Both lists are created lazily, so the getters
 * and add methods never return or work on null.
 */
package com.ixvoro.android.delivery.model.upload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传提交结果
 */

public class UploadResult {

    /**
     * Set separately from the lists; nothing in this class derives it from them or from
     * isSuccess(String).
     */
    public boolean isSuccess;
    private List<UploadModel> successBillCodes;
    private List<UploadModel> failBillCodes;


    /**
     * 以bill code来标记是不是提交成功了
     *
     * @param billCode bill code
     * @return 提交成功 true
     */
    public boolean isSuccess(String billCode) {
        List<UploadModel> success = getSuccessBillCodes();
        // Scans linearly with TextUtils.equals, which treats two nulls as equal, so a null
        // billCode matches a success record whose bill code is null.
        for (UploadModel s : success) {
            if (TextUtils.equals(s.getBillCode(), billCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 标记成功的条目
     *
     * @param data 上传模型对象
     */
    public void addSuccess(UploadModel data) {
        if (successBillCodes == null) {
            successBillCodes = new ArrayList<>();
        }
        // A null record is dropped, but the list has already been created, so a call with only
        // null leaves an empty list.
        if (data != null) {
            successBillCodes.add(data);
        }
    }

    public List<UploadModel> getSuccessBillCodes() {
        if (successBillCodes == null) {
            successBillCodes = new ArrayList<>();
        }
        // Returns the live list, so changes the caller makes show up in this result and in
        // getMessage.
        return successBillCodes;
    }

    /**
     * 标记失败的条目
     *
     * @param data 上传模型对象
     */
    public void addFail(UploadModel data) {
        if (failBillCodes == null) {
            failBillCodes = new ArrayList<>();
        }
        if (data != null) {
            failBillCodes.add(data);
        }
    }

    public List<UploadModel> getFailBillCodes() {
        if (failBillCodes == null) {
            failBillCodes = new ArrayList<>();
        }
        return failBillCodes;
    }

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {

        // An explicit message wins. Otherwise a summary is built: 3 successes and 2 failures give
        // 提交成功3条, a newline, 提交失败2条 and the retry hint, while two empty lists give an empty
        // string.
        if (message != null) {
            return message;
        }
        StringBuilder builder = new StringBuilder();
        if (successBillCodes != null && !successBillCodes.isEmpty()) {
            builder.append("提交成功").append(successBillCodes.size()).append("条");
        }
        if (failBillCodes != null && !failBillCodes.isEmpty()) {
            if (successBillCodes != null && !successBillCodes.isEmpty()) {
                builder.append("\n");
            }
            builder.append("提交失败").append(failBillCodes.size()).append("条")
                    .append("\n列表中数据未提交成功，请检查修改重试");
        }

        return builder.toString();
    }
}
