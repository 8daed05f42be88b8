/*
 * Checks certificate chains against the platform's default trust store. One default-algorithm
 * TrustManagerFactory, initialised with no key store, is built when the class loads. Each of the
 * three X509TrustManager calls is passed to its first manager, so a chain the platform rejects
 * fails here with the same CertificateException.
 */
package com.sun.idea.util.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The trust manager of OkHttpInstance's second client (used for URLs off the app server); delegates to the platform default. */
public class TrustAllCerts implements X509TrustManager {
    private static final X509TrustManager PLATFORM_TRUST = platformTrust();

    private static X509TrustManager platformTrust() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            // Thrown from a static initializer, this reaches callers as
            // ExceptionInInitializerError and leaves the class unusable.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException { PLATFORM_TRUST.checkClientTrusted(chain, authType); }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException { PLATFORM_TRUST.checkServerTrusted(chain, authType); }

    @Override
    public X509Certificate[] getAcceptedIssuers() { return PLATFORM_TRUST.getAcceptedIssuers(); }
}
