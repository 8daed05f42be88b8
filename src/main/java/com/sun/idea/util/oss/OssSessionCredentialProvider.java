/*
 * Supplies temporary COS session credentials by requesting them from the app's server whenever the
 * base lifecycle provider asks for new ones. The parsed server response is kept in a field so
 * callers can read the bucket and region after a fetch. getCredentialRespDto returns null until
 * fetchNewCredentials has run at least once.
 */
package com.sun.idea.util.oss;

import com.sun.common.model.dto.oss.GetCredentialReqDto;
import com.sun.common.model.dto.oss.GetCredentialRespDto;
import com.sun.common.model.http.ApiReqBaseParam;
import com.sun.idea.util.Assert;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

public class OssSessionCredentialProvider extends BasicLifecycleCredentialProvider {

    private GetCredentialRespDto credentialRespDto;

    public OssSessionCredentialProvider() {
    }

    @Override
    public QCloudLifecycleCredentials fetchNewCredentials() {
        GetCredentialReqDto getCredentialReqDto = new GetCredentialReqDto();
        // The request carries the current time in milliseconds and is sent with request encryption
        // enabled.
        getCredentialReqDto.setMills(System.currentTimeMillis());
        getCredentialReqDto.setPkg("com.sun.quickpay");

        Result result = OkHttpUtils.sendResult(ApiReqBaseParam
                .builder()
                .url("https://api.server.example/magical-server/oss/getCredential.apis")
                .json(FastJsonUtil.toString(getCredentialReqDto))
                .isReqEnc(true)
                .build());
        // A failed call is rejected here, using the response message as the error text, before any
        // parsing happens. The field is overwritten only after this check passes.
        Assert.isTrue(result.isSucceed(), FastJsonUtil.toString(result.getMessage()));
        credentialRespDto = FastJsonUtil.toJavaObject(result.getMessage(), GetCredentialRespDto.class);

        String tmpSecretId = credentialRespDto.getTmpSecretId();
        String tmpSecretKey = credentialRespDto.getTmpSecretKey();
        String sessionToken = credentialRespDto.getSessionToken();
        long expiredTime = credentialRespDto.getExpiredTime();
        long startTime = credentialRespDto.getStartTime();
        return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
    }

    public GetCredentialRespDto getCredentialRespDto() {
        return credentialRespDto;
    }
}
