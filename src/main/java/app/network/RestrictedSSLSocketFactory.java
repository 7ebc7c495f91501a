/*
 * Builds TLS sockets for the Apache HTTP client from a default-initialised TLS context. After each
 * layered socket is created, AllowedHostVerifier checks the target host: it first asks an
 * SSLFactoryMode whether the host is allowed, then applies the browser-compatible certificate
 * hostname check. The constructor installs that verifier, and the layered createSocket reads it
 * back, so it relies on that setup.
 */
package app.network;

import com.ixrovel.util.network.SSLFactoryMode;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

import app.util.text.StringHelpers;

@Deprecated
public class RestrictedSSLSocketFactory extends SSLSocketFactory {
    
    public javax.net.ssl.SSLSocketFactory sslSocketFactory;
    
    public RestrictedSSLSocketFactory(SSLFactoryMode mode) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
        // The superclass gets a null key store; the overridden createSocket methods use
        // sslSocketFactory instead.
        super((KeyStore) null);
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            ctx.init(null, null, null);
            sslSocketFactory = ctx.getSocketFactory();
            setHostnameVerifier(new AllowedHostVerifier(mode));
        } catch (Exception e) {
            StringHelpers.logException(e, StringHelpers.newBuilder(""), "TrustMnoSSLSocketFactory", e);
        }
    }
    
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the TLS context; no host check is made here.
        return sslSocketFactory.createSocket();
    }
    
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Verification runs after the TLS socket is layered over the existing one. A disallowed or
        // mismatched host makes verify throw, so the socket is not returned.
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
    
    public static class TrustAllManager implements X509TrustManager {
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
        
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }
    }
    
    /**
     * HostnameVerifier that uses a {@link SSLFactoryMode} to check if the host to which it is connecting is authorized.
     * It is used together with {@link RestrictedSSLSocketFactory}, and also checks that the certificate matches the host.
     */
    public static class AllowedHostVerifier implements X509HostnameVerifier {
        
        /**
         * Delegate for the certificate-to-hostname match once the host has passed the
         * SSLFactoryMode check.
         */
        private static final X509HostnameVerifier CERTIFICATE_HOST_VERIFIER = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        
        public final SSLFactoryMode sslFactoryMode;
        
        public AllowedHostVerifier(SSLFactoryMode sslFactoryMode) {
            this.sslFactoryMode = sslFactoryMode;
        }
        
        /**
         * Throws SSLException naming the mode rather than the host. The three throwing verify
         * overloads call it before the certificate check.
         */
        public final void checkHost(String host) throws SSLException {
            if (!sslFactoryMode.isAllowed(host)) {
                throw new SSLException(StringHelpers.newBuilder("Not allowed hosts for: ").append(sslFactoryMode).toString());
            }
        }
        
        @Override
        public void verify(String host, SSLSocket ssl) throws IOException {
            checkHost(host);
            CERTIFICATE_HOST_VERIFIER.verify(host, ssl);
        }
        
        @Override
        public void verify(String host, X509Certificate cert) throws SSLException {
            checkHost(host);
            CERTIFICATE_HOST_VERIFIER.verify(host, cert);
        }
        
        @Override
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
            checkHost(host);
            CERTIFICATE_HOST_VERIFIER.verify(host, cns, subjectAlts);
        }
        
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // This overload cannot throw, so a rejection returns false; && skips the certificate
            // check once the mode rejects the host.
            return sslFactoryMode.isAllowed(s) && CERTIFICATE_HOST_VERIFIER.verify(s, sslSession);
        }
    }
}
