/*
 * Builds an OkHttpClient.Builder whose TLS uses a trust manager that wraps the platform default,
 * together with OkHttp's standard host name verifier. Initialising the default TrustManagerFactory
 * with a null key store selects the system's trusted certificates, and its first manager is taken
 * as the X509 one.
 */
package com.drarezo.http.core;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

/** A client builder that checks certificates and host names as the platform does. */
public final class UnsafeOkHttpClient {

    private UnsafeOkHttpClient() {
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClientBuilder() {
        final X509TrustManager platform;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            // Setup failures become the unchecked IllegalStateException, so callers need no
            // checked exception handling.
            throw new IllegalStateException(e);
        }
        // Each check passes straight to the platform manager, so a chain the platform rejects
        // throws CertificateException here as well.
        X509TrustManager trust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return platform.getAcceptedIssuers();
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trust}, new java.security.SecureRandom());
            // The same trust manager is given with the socket factory, so OkHttp checks chains
            // with the manager the socket uses.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trust)
                    .hostnameVerifier(OkHostnameVerifier.INSTANCE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
