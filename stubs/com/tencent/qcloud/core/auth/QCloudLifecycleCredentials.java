package com.tencent.qcloud.core.auth;

/** Stand-in for the Tencent Cloud SDK's expiring credentials (com.tencent.qcloud.core.auth.QCloudLifecycleCredentials). */
public interface QCloudLifecycleCredentials {
    boolean isValid();
}
