/*
 * Holds the key id, secret and optional security token that LogClient reads directly to sign each
 * post and set x-acs-security-token.
 */
package com.ixvoro.android.aliyun.sls.core.auth;

/**
 * Temporary STS credentials that sign the log posts.
 */
public class StsTokenCredentialProvider {
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }
}
