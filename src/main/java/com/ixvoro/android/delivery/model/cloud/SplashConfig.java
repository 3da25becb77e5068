/*
 * A plain holder for a splash URL, a delay time and a version.
 */
package com.ixvoro.android.delivery.model.cloud;

public class SplashConfig {
    public String url;
    public int delayTime;
    public int version;
}
