/*
 * X509TrustManager whose client and server checks return without inspecting the chain or throwing,
 * so every certificate chain passes.
 */
package com.sun.idea.util.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** The trust manager of the client that ignores certificate checks (OkHttpInstance's "ignore https" client). */
public class TrustAllCerts implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
}
