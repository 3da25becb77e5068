/*
 * A plain holder for an image path and URL, an activity link, a version and two flags.
 */
package com.ixvoro.android.delivery.model.cloud;

public class SmsTask {
    public String imgPath;
    public String imgUrl;
    public String activityLink;
    public int version;
    public boolean openActivity;
    public boolean needToken;
}
