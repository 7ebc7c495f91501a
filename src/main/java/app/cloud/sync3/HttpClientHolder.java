/*
 * Holds a single HTTP client and a request slot. open replaces any current client with a new one,
 * and close shuts the client down.
 */
package app.cloud.sync3;

import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;

import org.apache.http.client.methods.HttpUriRequest;

public class HttpClientHolder {
    public MnoHttpClient client;
    public HttpUriRequest request;

    public void open() {
        if (client != null) {
            close();
        }
        client = MnoHttpClient.create(true, true, SSLFactoryMode.ACCEPT_ALL);
    }

    public void close() {
        if (this.client != null) {
            MnoHttpClient client = this.client;
            // The field is cleared before shutdown2, so calling close again does nothing.
            this.client = null;
            client.shutdown2();
        }
    }
}
