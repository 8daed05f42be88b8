package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.IOException;

/** Stand-in for the Tencent COS SDK's client (com.tencent.cos.xml.CosXmlSimpleService): there is no COS here, so an upload fails with an exception. */
public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;

    /**
     * The provider is ignored here; the COS SDK signs each request with its credentials.
     */
    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider provider) {
        this.config = config;
    }

    public CosXmlResult putObject(PutObjectRequest request) throws IOException {
        throw new IOException("COS storage (" + config.region + ") is not reachable: " + request.cosPath + " not uploaded");
    }
}
