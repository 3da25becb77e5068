package com.ixvoro.android.aliyun.sls.core.a;

/**
 * Temporary STS credentials that sign the log posts.
 */
public class e {
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;

    public e(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
