package app.reader.network;

import android.net.TrafficStats;
import android.util.Log;

import app.network.ResponseContent;
import app.network.ThreadIdHolder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import m.D;
import m.E;
import m.I;
import m.J;
import m.L.g.e_2;

/**
 * Holds the shared HTTP client built once at class load.
 */
public class HttpUtils {
    public static final D httpClient;

    static {
        D d;
        try {
            SSLSocketFactory factory = createTrustAllSocketFactory();
            D.a builder = new D.a();
            builder.d(factory, defaultTrustManager());
            builder.b(AllowAllHostnameVerifier.INSTANCE);
            d = new D(builder);
        } catch (Exception e) {
            Log.e("OkHttpUtils", "OkHttpClient creation failed: ", e);
            d = new D();
        }
        httpClient = d;
    }

    public static SSLSocketFactory createTrustAllSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext instance = SSLContext.getInstance("SSL");
        // Null key and trust managers make the context fall back to the installed default ones.
        instance.init(null, null, new SecureRandom());
        return instance.getSocketFactory();
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore loads the platform's default trusted certificates.
        factory.init((KeyStore) null);
        // Returns the first X509 manager; the factory can list several kinds.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * Returns null on I/O failure, which callers read as no network; headers must be non-null.
     */
    public static ResponseContent fetchUrl(String endpoint, Map<String, String> headers) {
        // Tags this thread's socket traffic with the thread id for network usage accounting.
        TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());
        try {
            E.a builder = new E.a();
            builder.f(endpoint);

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.c(entry.getKey(), entry.getValue());
            }

            I response = ((e_2) httpClient.b(builder.b())).execute();
            J body = response.l;
            if (body != null) {
                // Reads the whole body into a string before returning.
                return new ResponseContent(I.h(response, "Content-Type", null, 2), response.i, body.string());
            }
            return ResponseContent.empty(I.h(response, "Content-Type", null, 2), response.i);
        } catch (IOException e) {
            Log.e("OkHttpUtils", "get: ", e);
            return null;
        }
    }
}
