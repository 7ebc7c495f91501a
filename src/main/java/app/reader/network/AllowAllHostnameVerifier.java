/*
 * Hostname verifier that defers to the platform's default HTTPS verifier and returns its verdict
 * unchanged; HttpUtils installs the shared instance on its client.
 */
package app.reader.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    public static final AllowAllHostnameVerifier INSTANCE = new AllowAllHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        OkHttpClient httpClient = HttpUtils.httpClient;
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
