/*
 * Starts a JDK HttpsServer on loopback with a freshly made self-signed RSA certificate, and
 * expects a request sent through UnsafeOkHttpClient's builder to fail with SSLException. The
 * certificate is generated with Bouncy Castle and placed in an in-memory PKCS12 key store. That
 * store reaches the server through an SSLContext that holds key managers only. The server is
 * stopped in finally so the port is released even when the assertion fails.
 */
package com.drarezo.http.core;

import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.security.auth.x500.X500Principal;

import okhttp3.Request;

/** The client builder the file downloader and OkHttpClientFactory use, against a TLS server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UnsafeOkHttpClientTest {
    /** A server whose certificate only it signed (no authority the platform trusts) is refused. */
    @Test
    public void selfSignedServerIsRefused() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        generator.setSerialNumber(BigInteger.ONE);
        // Using the same name as issuer and subject, and signing with the pair's own private key,
        // makes the certificate self-signed.
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        // Validity runs from one day (86,400,000 ms) before now to one day after now, so expiry is
        // not the reason the certificate is refused.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        generator.setPublicKey(pair.getPublic());
        generator.setSignatureAlgorithm("SHA256WithRSA");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with a null stream and a null password creates an empty key store to hold the
        // key entry.
        keyStore.load(null, null);
        // The chain holds only the generated certificate, under the alias "server"; the same
        // password "test" is given to the key manager factory below.
        keyStore.setKeyEntry("server", pair.getPrivate(), "test".toCharArray(), new Certificate[]{generator.generate(pair.getPrivate())});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "test".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // The trust managers and random source are null, so the defaults are used; the server only
        // needs key managers to present its certificate.
        context.init(keys.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // A response length of -1 means the response has no body, so the handler can close the
            // exchange straight away.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Request request = new Request.Builder().url("https://localhost:" + server.getAddress().getPort() + "/").build();
            // The call is built and executed inside assertThrows; if the handshake succeeded,
            // close would release the response and the assertion would fail.
            assertThrows(SSLException.class, () -> UnsafeOkHttpClient.getUnsafeOkHttpClientBuilder().build().newCall(request).execute().close());
        } finally {
            server.stop(0);
        }
    }
}
