/*
 * Read-only upload settings made through a nested Builder that checks values as they are set and
 * supplies defaults. Callers chain setters, may call useDevEnv() to pick the development STS
 * server and bucket, then call build(). build() requires an app id and fills the production bucket
 * and STS server when none were chosen.
 */
package com.ixvoro.android.bithive;

import android.text.TextUtils;

import com.ixvoro.android.bithive.util.DebugFlags;

public final class BitHiveConfig {

  private String appId;
  private String prefix;
  private String accessKey;
  private String bucket;
  private String stsServer;
  private String endpoint;
  private int connectionTimeout;
  private int maxRetry;
  private int threadCount;
  private NetworkPolicy networkPolicy;

  public enum NetworkPolicy {
    ONLY_WIFI,              // 仅在 WI-FI 网络下上传
    WIFI_AND_MOBILE_NETWORK // 在 WI-FI 和移动网络（2G、3G、4G 等）下上传
  }

  private BitHiveConfig() {
  }

  /**
   * Copies every builder field except devMode, so later changes to the builder do not reach this
   * instance.
   */
  BitHiveConfig(Builder builder) {
    this.appId = builder.appId;
    this.prefix = builder.prefix;
    this.accessKey = builder.accessKey;
    this.bucket = builder.bucket;
    this.stsServer = builder.stsServer;
    this.endpoint = builder.endpoint;
    this.connectionTimeout = builder.connectionTimeout;
    this.threadCount = builder.threadCount;
    this.maxRetry = builder.maxRetry;
    this.networkPolicy = builder.networkPolicy;
  }

  public String getAppId() {
    return appId;
  }

  public String getPrefix() {
    return prefix;
  }

  public String getAccessKey() {
    return accessKey;
  }

  public String getBucket() {
    return bucket;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public String getStsServer() {
    return stsServer;
  }

  public int getConnectionTimeout() {
    return connectionTimeout;
  }

  public int getMaxRetry() {
    return maxRetry;
  }

  public int getThreadCount() {
    return threadCount;
  }

  public NetworkPolicy getNetworkPolicy() {
    return networkPolicy;
  }



  /**
   * Fields are package-private so the config constructor can read them directly; accessKey,
   * threadCount and networkPolicy have no setter here and keep their initial values.
   */
  public static final class Builder {

    boolean devMode = false;
    String appId;
    String prefix;
    String accessKey;
    String bucket = null;
    String stsServer= null;
    String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    int connectionTimeout = 15_000;
    int maxRetry = 2;
    int threadCount = 2;
    NetworkPolicy networkPolicy = NetworkPolicy.ONLY_WIFI;

    /**
     * Overwrites stsServer and bucket with development values. With DebugFlags.developEnv set,
     * calling this after setStsServer(), or calling it twice, throws; otherwise earlier values are
     * silently replaced. A later non-empty setStsServer() still overrides the development server.
     */
    public Builder useDevEnv(){
      this.devMode = true;

      if (this.stsServer !=null&&DebugFlags.developEnv) {
        throw new IllegalArgumentException("Do not set STS server when use developEnv");
      }
      this.stsServer= "https://203.0.113.10:8010/dbuController/getToken";

      if (this.bucket !=null&&DebugFlags.developEnv) {
        throw new IllegalArgumentException("Do not set bucket when use developEnv");
      }
      this.bucket = "app-uploaded-db-dev";

      return this;
    }

    /**
     * Null or empty input is ignored and keeps the previous value; build() later replaces a
     * still-empty server with the production default.
     */
    public Builder setStsServer(String stsServer) {
      if (!TextUtils.isEmpty(stsServer)) {
        this.stsServer = stsServer;
      }
      return this;
    }

    /**
     * Null or empty input keeps the current endpoint, which starts at the default above.
     */
    public Builder setEndpoint(String endpoint) {
      if (!TextUtils.isEmpty(endpoint)) {
        this.endpoint = endpoint;
      }
      return this;
    }

    /**
     * Empty input throws at once; build() checks again for the case where this is never called.
     */
    public Builder setAppId(String appId) {
      if (TextUtils.isEmpty(appId)) {
        throw new IllegalArgumentException("App id is empty");
      }
      this.appId = appId;
      return this;
    }

    /**
     * Null is stored as an empty string, so the prefix is null only if this is never called.
     */
    public Builder setPrefix(String prefix) {
      this.prefix = prefix == null ? "" : prefix;
      return this;
    }

    /**
     * Zero and negative values throw; for example 0 is rejected and 1 is accepted.
     */
    public Builder setConnectionTimeout(int connectionTimeout) {
      if (connectionTimeout <= 0) {
        throw new IllegalArgumentException("Connection timeout must above 0.");
      }
      this.connectionTimeout = connectionTimeout;
      return this;
    }

    /**
     * Zero is accepted; only negative values such as -1 throw.
     */
    public Builder setMaxRetry(int maxRetry) {
      if (maxRetry < 0) {
        throw new IllegalArgumentException("Max retry must be positive.");
      }
      this.maxRetry = maxRetry;
      return this;
    }

    /**
     * Defaults are filled only for values still empty, so choices made by useDevEnv() survive.
     * They are written back into the builder, so a second build() finds them already set.
     */
    public BitHiveConfig build() {
      if (TextUtils.isEmpty(this.appId)) {
        throw new IllegalStateException("App id haven't set.");
      }

      if (TextUtils.isEmpty(this.bucket)) {
        this.bucket = "app-uploaded-db";
      }

      if (TextUtils.isEmpty(this.stsServer)) {
        this.stsServer = "https://203.0.113.10/dbuController/getToken";
      }
      return new BitHiveConfig(this);
    }

  }

}
