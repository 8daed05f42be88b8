package com.tencent.qcloud.core.auth;

/** Stand-in for the Tencent Cloud SDK's credential cache (com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider): fetches anew once the held ones expire. */
public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws Exception;

    public synchronized QCloudLifecycleCredentials getCredentials() throws Exception {
        if (credentials == null || !credentials.isValid()) credentials = fetchNewCredentials();
        return credentials;
    }
}
