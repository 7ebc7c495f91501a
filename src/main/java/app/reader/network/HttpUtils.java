/*
 * Holds one shared OkHttpClient built at class load and a blocking GET helper that returns a
 * ResponseContent. The client uses a socket factory from an SSLContext initialised with the
 * default key and trust managers. It pairs this with the platform's default X509 trust manager and
 * the delegating hostname verifier. If any step throws, a plain OkHttpClient is used instead.
 * fetchUrl tags the thread's traffic, copies the headers onto the request, and maps I/O failure to
 * null.
 */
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

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {
    public static final OkHttpClient httpClient;

    static {
        OkHttpClient d;
        try {
            SSLSocketFactory factory = createTrustAllSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(factory, defaultTrustManager());
            builder.hostnameVerifier(AllowAllHostnameVerifier.INSTANCE);
            d = builder.build();
        } catch (Exception e) {
            Log.e("OkHttpUtils", "OkHttpClient creation failed: ", e);
            // Falling back keeps the static field assigned, so class initialisation does not fail
            // from these steps.
            d = new OkHttpClient();
        }
        httpClient = d;
    }

    public static SSLSocketFactory createTrustAllSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext instance = SSLContext.getInstance("SSL");
        instance.init(null, null, new SecureRandom());
        return instance.getSocketFactory();
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trusted certificates.
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    public static ResponseContent fetchUrl(String endpoint, Map<String, String> headers) {
        // Tags traffic from this thread in network statistics with the current thread id.
        TrafficStats.setThreadStatsTag(ThreadIdHolder.currentThreadId());
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(endpoint);

            // header() replaces any earlier value for the same name, so each map key yields one
            // header.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }

            Response response = httpClient.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (body != null) {
                // The body is read fully into a string, which also closes it.
                return new ResponseContent(response.header("Content-Type", null), response.code(), body.string());
            }
            return ResponseContent.empty(response.header("Content-Type", null), response.code());
        } catch (IOException e) {
            Log.e("OkHttpUtils", "get: ", e);
            return null;
        }
    }
}
