package com.tencent.qcloud.core.auth;

/** Stand-in for the Tencent Cloud SDK's session credentials (com.tencent.qcloud.core.auth.SessionQCloudCredentials); times in seconds. */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    public final String secretId, secretKey, token;
    public final long startTime, expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public boolean isValid() {
        return System.currentTimeMillis() / 1000 < expiredTime;
    }
}
