/*
 * Host name verifier whose verify returns true for every host name and session, shared through the
 * INSTANCE field.
 */
package app.drm.lcp.status.request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every SSL certificate host name.
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {

    public static final AcceptAllHostnameVerifier INSTANCE =
            new AcceptAllHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
